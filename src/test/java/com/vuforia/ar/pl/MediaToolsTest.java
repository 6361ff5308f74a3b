/*
 * Checks two MediaTools queries under Robolectric: the H.264 input buffer layout returned for a
 * 1280x720 flexible YUV420 frame, and whether audio recording is reported available as the
 * permission and the input devices change.
 */
package com.vuforia.ar.pl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodecInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class MediaToolsTest
{
    @Test
    public void inputBufferLayoutFallsBackToFrameSize()
    {
        // For the flexible YUV420 format the expected layout is exactly the frame's width and
        // height, {1280, 720}.
        assertArrayEquals(new int[] {1280, 720}, MediaTools.getH264InputBufferLayout(1280, 720,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible));
    }


    @Test
    public void audioRecordingNeedsPermissionAndAnInputDevice()
    {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).setInputDevices(List.of(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build()));
        // A built-in mic is present but RECORD_AUDIO has not been granted yet, so availability
        // must be false.
        assertFalse(MediaTools.isAudioRecordingAvailable(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(MediaTools.isAudioRecordingAvailable(activity));

        // The grant made above still holds, so emptying the device list on its own turns the
        // answer back to false.
        shadowOf(audioManager).setInputDevices(List.of());
        assertFalse(MediaTools.isAudioRecordingAvailable(activity));
    }
}
