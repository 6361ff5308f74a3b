/*
 * Exercises the recordings content provider only through the ContentResolver, using content URIs
 * under its authority. One test writes a small file into the Recordings folder and checks that
 * querying, typing and opening its URI return the file's name, its byte length, an MP4 MIME type
 * and its exact bytes. The other checks that a path escaping the folder is rejected and that
 * insert, update and delete are all refused.
 */
package com.vuforia.engine.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VuforiaContentProviderTest
{
    /**
     * Base content URI for recordings: a percent-encoded file name appended here addresses one
     * file in the Recordings folder.
     */
    private static final String RECORDINGS = "content://com.ralnenia.electriccircuitar.vuforia.share/recordings/";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();


    @Test
    public void servesRecordingNameSizeTypeAndBytes() throws Exception
    {
        final File folder = new File(mContext.getExternalFilesDir(null), "Recordings");
        folder.mkdirs();
        final byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        try (FileOutputStream out = new FileOutputStream(new File(folder, "my clip.mp4")))
        {
            out.write(bytes);
        }
        // The space is encoded as %20 in the URI, and the expected display name below shows that
        // the provider works with the decoded name.
        final Uri uri = Uri.parse(RECORDINGS + "my%20clip.mp4");

        try (Cursor cursor = mResolver.query(uri, null, null, null, null))
        {
            assertTrue(cursor.moveToFirst());
            assertEquals("my clip.mp4", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        assertEquals("video/mp4", mResolver.getType(uri));
        try (InputStream in = mResolver.openInputStream(uri))
        {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }


    @Test
    public void refusesPathsOutsideRecordingsAndAllWrites()
    {
        // The encoded slash keeps ../secret.txt as a single path segment, which decodes to a name
        // that climbs out of the Recordings folder.
        final Uri climbing = Uri.parse(RECORDINGS + "..%2Fsecret.txt");
        final Uri uri = Uri.parse(RECORDINGS + "clip.mp4");

        assertThrows(IllegalArgumentException.class, () -> mResolver.openInputStream(climbing));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.insert(uri, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.update(uri, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.delete(uri, null, null));
    }
}
