/*
 * Probes the device's H.264 encoder for the input buffer layout a given frame size and color
 * format would use, and checks whether audio can be recorded. The two static methods share no
 * state and do not depend on each other. Each reports failure through a return value (null or
 * false) and logs the cause rather than throwing.
 */
package com.vuforia.ar.pl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaTools
{
    private static final String MODULENAME = "MediaTools";

    public static int[] getH264InputBufferLayout(int width, int height, int colorFormat)
    {
        MediaCodec codec = null;

        try
        {
            MediaFormat format = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // The frame rate, bit rate and I-frame interval are only there so that configure
            // accepts the encoder format; no frames are ever encoded, only the input format is
            // read back.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 10 * 1000 * 1000);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            MediaFormat inputFormat = codec.getInputFormat();

            // A missing key yields 0, which the return statement replaces with the requested size:
            // for 1280x720, a reported stride of 1280 and slice height of 736 give {1280, 736},
            // and no keys give {1280, 720}.
            int stride = inputFormat.containsKey(MediaFormat.KEY_STRIDE) ?
                         inputFormat.getInteger(MediaFormat.KEY_STRIDE) : 0;
            int sliceHeight = inputFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ?
                              inputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : 0;

            // Returns the codec to its uninitialized state before the finally block releases it.
            codec.reset();

            // Fall back to the frame size when the codec reports no stride or slice height
            return new int[]
                      {
                          stride != 0 ? stride : width,
                          sliceHeight != 0 ? sliceHeight : height
                      };
        }
        catch (Exception ex)
        {
            DebugLog.LOGE(MODULENAME, "Unable to configure media codec to retrieve input buffer layout: " + ex.toString());
            // Null tells the caller the layout is unknown; the codec is still released in finally.
            return null;
        }
        finally
        {
            if (codec != null)
            {
                try
                {
                    // Errors from release are swallowed so that they cannot replace the array or
                    // null already being returned.
                    codec.release();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }


    public static boolean isAudioRecordingAvailable(Activity activity)
    {
        // When the permission is missing, the method returns false without asking the audio
        // service for devices.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null)
        {
            DebugLog.LOGE(MODULENAME, "Failed to get audio manager from activity.");
            return false;
        }

        AudioDeviceInfo[] sourceDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        // True only when at least one input device is reported.
        return sourceDevices != null && sourceDevices.length > 0;
    }
}
