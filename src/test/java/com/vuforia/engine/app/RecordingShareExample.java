/*
 * Runs the recording-share flow end to end on Robolectric and prints each step instead of
 * asserting. The video named by -Dvideo is copied into the Recordings folder under external files,
 * and MediaTools is queried. VuforiaShare.Share is then called on that copy, and the content URI
 * carried by the resulting chooser is read back through the ContentResolver for its name, size,
 * type and bytes.
 */
package com.vuforia.engine.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.vuforia.ar.pl.MediaTools;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RecordingShareExample stands in for the Unity/Vuforia engine, with Robolectric as the Android host:
 * it leaves the video given by -Dvideo in the recordings folder, asks MediaTools what the engine asks
 * before it records, shares the recording and reads it back as the receiving app would.
 *
 * mvn -q test -Dtest=RecordingShareExample -Dvideo=path/to/video.mp4
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingShareExample
{
    @Test
    public void shareRecording() throws Exception
    {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final File video = new File(System.getProperty("video", ""));
        // The copy keeps the source file's name, so the shared URI and the display name printed
        // later follow it.
        final File recording = new File(new File(activity.getExternalFilesDir(null), "Recordings"), video.getName());
        // If -Dvideo does not name a file, nothing is copied and Share is handed a path with no
        // recording behind it.
        if (video.isFile())
        {
            recording.getParentFile().mkdirs();
            Files.copy(video.toPath(), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        System.out.println("audio recording available: " + MediaTools.isAudioRecordingAvailable(activity));
        System.out.println("H.264 input buffer layout for 1280x720: " + Arrays.toString(MediaTools.getH264InputBufferLayout(
                1280, 720, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)));

        final boolean shared = VuforiaShare.Share(activity, recording.getPath());
        System.out.println("shared: " + shared);
        // When Share reports false it starts no activity, so there is no chooser to inspect.
        if (!shared)
        {
            return;
        }

        // Robolectric records started activities instead of launching them. The next one is the
        // chooser, whose EXTRA_INTENT holds the ACTION_SEND intent that carries the recording's
        // URI in EXTRA_STREAM.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final Uri stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        System.out.println("chooser title: " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        System.out.println("stream: " + stream);

        final ContentResolver resolver = activity.getContentResolver();
        try (Cursor cursor = resolver.query(stream, null, null, null, null))
        {
            // The name and size are read from the first row, as a receiving app would do before it
            // opens the stream.
            cursor.moveToFirst();
            System.out.println("display name: " + cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            System.out.println("size: " + cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        System.out.println("type: " + resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream))
        {
            System.out.println("bytes read: " + in.readAllBytes().length);
        }
    }
}
