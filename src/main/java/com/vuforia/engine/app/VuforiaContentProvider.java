package com.vuforia.engine.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * VuforiaContentProvider provides a content provider in the Vuforia Engine native
 * application that can be used by the Vuforia Engine to share files with other applications.
 */
public class VuforiaContentProvider extends ContentProvider
{
    private static final String TAG = "VuforiaContentProvider";

    private static final int RECORDING_ID = 1;

    /**
     * Maps exactly one path segment after recordings to RECORDING_ID; deeper paths do not match.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate; every file lookup resolves against it.
     */
    private File mBaseDir;


    @Override
    public boolean onCreate()
    {
        final Context context = getContext();
        if (context == null)
        {
            return false;
        }

        // For this app the authority becomes com.ralnenia.electriccircuitar.vuforia.share, the
        // same string getUriForFile builds.
        final String authority = context.getPackageName() + VuforiaRecordingContract.AUTHORITY_PACKAGE;

        mBaseDir = new File(context.getExternalFilesDir(null), VuforiaRecordingContract.RESOURCES_FOLDER);

        mUriMatcher.addURI(authority, VuforiaRecordingContract.URI_MATCH_FILTER, RECORDING_ID);
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        // Any URI the matcher does not recognize gets a null cursor.
        switch (mUriMatcher.match(uri))
        {
            case RECORDING_ID:
                // The row builder skips named columns that are not in the projection, and _ID is
                // never filled, so it stays null.
                final MatrixCursor cursor =
                        new MatrixCursor(resolveRecordingsProjection(projection));

                final File recordingFile = getFileForUri(uri);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                builder.add(OpenableColumns.DISPLAY_NAME, recordingFile.getName());
                // For a file that does not exist, File.length reports 0 rather than failing.
                builder.add(OpenableColumns.SIZE, recordingFile.length());

                return cursor;

            default:
                break;
        }

        return null;
    }


    @Override
    public String getType(Uri uri)
    {
        final String urlExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExtension);
        // For example, .../clip.mp4 maps to video/mp4, while an unknown or missing extension falls
        // back to a generic binary type.
        return mimeType != null ? mimeType : "application/octet-stream";
    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        throw new UnsupportedOperationException("no external inserts");
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("no external delete");
    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs)
    {
        throw new UnsupportedOperationException("no external updates");
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // The mode string, such as "r", is parsed into open flags; a missing file raises
        // FileNotFoundException, and a name resolving outside the folder raises
        // IllegalArgumentException.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }


    public static Uri getUriForFile(Context context, File file)
    {
        final String authority = context.getPackageName() + VuforiaRecordingContract.AUTHORITY_PACKAGE;

        final String contentUri = String.format(VuforiaRecordingContract.CONTENT_URI_FORMAT, authority);

        return Uri.parse(contentUri + "/" + Uri.encode(file.getName()));
    }


    private static String[] resolveRecordingsProjection(String[] requested)
    {
        return requested == null ? VuforiaRecordingContract.PROJECTION_ALL : requested;
    }


    private File getFileForUri(Uri uri)
    {
        final String url = uri.getEncodedPath();
        // Decoding happens after the split, so an encoded slash becomes part of the name: ..%2Fx
        // turns into ../x, which the canonical check below rejects.
        final String filename = Uri.decode(url.substring(url.lastIndexOf('/') + 1));

        final File path = new File(mBaseDir, filename);
        try
        {
            final File canonicalFile = path.getCanonicalFile();
            // Only files inside the recordings folder may be served
            final String basePath = mBaseDir.getCanonicalPath() + File.separator;
            // The trailing separator stops a sibling folder such as Recordings2 from passing the
            // prefix test.
            if (!canonicalFile.getPath().startsWith(basePath))
            {
                throw new IllegalArgumentException("Resolved path is outside of " + mBaseDir);
            }
            return canonicalFile;
        }
        catch (IOException e)
        {
            // Resolution failures become the same unchecked exception as an out-of-folder path.
            throw new IllegalArgumentException("Failed to resolve canonical path for " + path);
        }
    }
}
