/*
 * Constants shared by the provider and its URI building: the on-disk folder, the URI path segment,
 * the authority suffix appended to the package name, a match pattern accepting one segment, and
 * the default three-column projection.
 */
package com.vuforia.engine.app;

import android.provider.BaseColumns;
import android.provider.OpenableColumns;

/**
 * VuforiaRecordingContract defines the constants and columns used by the VuforiaContentProvider
 * to manage Vuforia Engine recordings
 */
class VuforiaRecordingContract
{
    interface Columns extends BaseColumns
    {
        String DISPLAY_NAME = OpenableColumns.DISPLAY_NAME;
        String SIZE = OpenableColumns.SIZE;
    }

    static final String RESOURCES_FOLDER = "Recordings";
    static final String RESOURCES_NAME = "recordings";
    static final String CONTENT_URI_FORMAT = "content://%s/" + RESOURCES_NAME;
    static final String AUTHORITY_PACKAGE = ".vuforia.share";
    static final String URI_MATCH_FILTER = RESOURCES_NAME + "/*";
    static final String[] PROJECTION_ALL = {Columns._ID, Columns.DISPLAY_NAME, Columns.SIZE};

}
