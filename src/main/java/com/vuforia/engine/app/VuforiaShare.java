package com.vuforia.engine.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * VuforiaShare provides a helper function to initiate the sending of
 * recorded videos via the Android sharing API
 */
public final class VuforiaShare
{
    static final String TAG = "VuforiaShare";


    /**
     * Trigger "Share" Intent chooser using Vuforia's content provider URI as the stream data
     *
     * Recordings are shared with the video/mp4 mimetype.
     *
     * @param activity  App's current visible activity
     * @param filePath  video path
     * @return true if we were able to queue the intent, false if not.
     */
    public static boolean Share(Activity activity, String filePath)
    {
        // Only this file's name reaches the URI, and the provider looks it up in its Recordings
        // folder. A file stored elsewhere may not resolve when opened.
        final File videoFile = new File(filePath);

        if (!videoFile.exists())
        {
            Log.e(TAG, "File " + filePath + " does not exist");
            return false;
        }

        if (!videoFile.canRead())
        {
            Log.e(TAG, "File " + filePath + " is not readable");
            return false;
        }

        final Uri streamUri = VuforiaContentProvider.getUriForFile(activity, videoFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);

        shareIntent.setType("video/mp4");
        // Lets the receiving activity read the URI. The explicit grants below also cover each
        // package that can handle the intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // query the package manager for a list of all activity info for package that can make the ACTION_SEND call
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that startActivity would actually launch
        // for this intent.
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        grantUriPermissionsToShareIntentTargets(activity, resolveInfos, streamUri);

        // True means only that the chooser was started, not that anything was shared.
        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(R.string.vuforia_share_chooser_title)));

        return true;
    }


    /**
     *  Grant read access to the given URI to every app that can handle the ACTION_SEND Intent
     *
     *  @param context Context for permission lookups
     *  @param resolveInfos List of package resolveInfos generated from the given context's packagemanager
     *  @param uri The URI to allow access
     */
    static void grantUriPermissionsToShareIntentTargets(Context context, List<ResolveInfo> resolveInfos, Uri uri)
    {
        // One failed grant skips the remaining packages, but it is only logged, and Share still
        // opens the chooser.
        try
        {
            for (ResolveInfo resolveInfo : resolveInfos)
            {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "VuforiaShare could not call grantUriPermission", e);
        }
    }
}
