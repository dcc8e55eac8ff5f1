/*
 * Robolectric tests for the About screen, the app info helper and the feedback screen. About shows
 * the app version, and its privacy button opens WebViewActivity, which loads a bundled asset page
 * and stays open. AppInfoHelper reads the version name of a package installed in the shadow
 * package manager. Feedback answers an empty submission with a toast and stays open, then finishes
 * once text is entered.
 */
package com.privorix.youclean.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.util.AppInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // Robolectric records started activities instead of running them, so the intent is read
        // back and used to build WebViewActivity by hand.
        about.findViewById(R.id.action_privacy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView shadow keeps the last URL passed to loadUrl, which must be the privacy page
        // in the app's assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(((android.webkit.WebView) web.findViewById(R.id.webview))).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    @Test
    public void appInfoCarriesTheVersionOfTheAskedPackage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.versionName = "2.5";
        // The ApplicationInfo carries the same package name as the PackageInfo, so the installed
        // entry is consistent under either lookup.
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(game);
        // The helper is asked for this package by name and must return its versionName, "2.5",
        // rather than the app's own version.
        assertEquals("2.5", AppInfoHelper.loadAppInfo(context, game.packageName).getVersionName());
    }

    @Test
    public void feedbackRefusesAnEmptyText() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.action_submit_feedback).performClick();
        // ShadowToast keeps the text of the latest toast, which must be the empty-feedback
        // message, while the screen stays open.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("works well");
        feedback.findViewById(R.id.action_submit_feedback).performClick();
        // Once the content field holds text, the same button finishes the activity.
        assertTrue(feedback.isFinishing());
    }
}
