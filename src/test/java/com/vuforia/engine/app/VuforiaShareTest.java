/*
 * Checks VuforiaShare.Share against a Robolectric activity. With one app registered to receive
 * video/mp4 sends and an empty recording in the Recordings folder, Share must return true. It must
 * also grant that app read access to the recording's content URI and start a chooser that wraps an
 * ACTION_SEND of that URI. With a missing file it must return false and start nothing.
 */
package com.vuforia.engine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VuforiaShareTest
{
    /** The engine's current activity, recording the read grants it hands out */
    public static class GrantingActivity extends Activity
    {
        /**
         * Each entry joins the target package, the URI and the mode flags with spaces, so a test
         * can compare grants as plain strings.
         */
        final List<String> grants = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags)
        {
            // Records the call instead of passing it to the platform, so that the grant can be
            // checked.
            grants.add(toPackage + " " + uri + " " + modeFlags);
        }
    }


    @Test
    public void shareStartsChooserAroundVideoStreamAndGrantsEveryTarget() throws Exception
    {
        final GrantingActivity activity = Robolectric.buildActivity(GrantingActivity.class).setup().get();
        final ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.player";
        // Makes the package manager resolve a video/mp4 ACTION_SEND to this one package, which is
        // then the only target that should receive a grant.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), target);

        final File folder = new File(activity.getExternalFilesDir(null), "Recordings");
        folder.mkdirs();
        final File video = new File(folder, "my clip.mp4");
        // An empty file is enough, because the test checks the URI and the intents, not the
        // contents.
        new FileOutputStream(video).close();

        assertTrue(VuforiaShare.Share(activity, video.getPath()));

        // The space in the file name appears percent-encoded in the shared URI.
        final String uri = "content://com.ralnenia.electriccircuitar.vuforia.share/recordings/my%20clip.mp4";
        assertEquals(List.of("com.example.player " + uri + " " + Intent.FLAG_GRANT_READ_URI_PERMISSION),
                activity.grants);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share video", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("video/mp4", shared.getType());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(Uri.parse(uri), shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }


    @Test
    public void missingFileIsNotShared()
    {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(VuforiaShare.Share(activity, new File(activity.getExternalFilesDir(null), "none.mp4").getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
