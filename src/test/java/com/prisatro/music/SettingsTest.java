/*
 * Opens the settings fragment from the slide list and checks, row by row, the intent each tap
 * starts. tap() clicks a row, runs pending main-looper work and unwraps choosers, so tests see the
 * intent actually offered. tellFriends() does the same after picking an item in the invite dialog.
 * Package-manager entries are registered before the activity is built, so a row that looks for an
 * installed app finds it or misses it as each test needs. Each helper call consumes one started
 * intent, so calls must come in the order the rows are tapped.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisatro.music.fragment.LinkedAccountFragment;
import com.prisatro.music.fragment.SettingFragment;
import com.tango.sdk.SessionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The settings screen, opened from the slide list, and what each of its rows starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SlideListActivity m_act;

    private SettingFragment openSettings() throws Exception {
        m_act = Robolectric.buildActivity(SlideListActivity.class).setup().get();
        // Waits for the fragment to be resumed, not merely added, before its button is clicked;
        // the second wait does the same for the settings fragment.
        TestUtil.waitFor("the screen to be ready", () -> m_act.findFragmentByTag("frag_slides") != null && m_act.findFragmentByTag("frag_slides").isResumed());
        m_act.findViewById(R.id.list_slide_setting).performClick();
        TestUtil.waitFor("the screen to be ready", () -> m_act.findFragmentByTag("frag_setting") != null && m_act.findFragmentByTag("frag_setting").isResumed());
        return (SettingFragment) m_act.findFragmentByTag("frag_setting");
    }

    /** Taps a row and returns what it started; a chooser gives the intent it offers. */
    private Intent tap(int row) {
        m_act.findFragmentByTag("frag_setting").getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so a row that starts nothing gives
        // null and never a stale intent from an earlier tap.
        return offered(shadowOf(m_act).getNextStartedActivity());
    }

    private static Intent offered(Intent i) {
        // A chooser wraps the real intent in EXTRA_INTENT; any other intent, or null, is returned
        // unchanged.
        return i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    private Intent tellFriends(int item) {
        tap(R.id.setting_invite_friend);
        // Item order in the dialog: 0 is the Tango invite, 1 a text message, 2 a plain share, as
        // the assertions below show.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return offered(shadowOf(m_act).getNextStartedActivity());
    }

    @Test
    public void rowsStartWhatTheyName() throws Exception {
        // Registering an app for the profile link makes the follow row resolve to that app, so the
        // started intent names its package.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Profile";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/ExampleApp")), twitter);
        SettingFragment settings = openSettings();

        // The version label embeds the running Tango session's version.
        assertEquals("Version 1.0 (SDK " + SessionFactory.getSession().getVersion() + ")",
                ((TextView) settings.getView().findViewById(R.id.setting_version)).getText().toString());
        assertEquals(InviteTangoFriendActivity.class.getName(), tellFriends(0).getComponent().getClassName());
        // The text-message body ends with its own tracker link, which differs from the plain
        // share's.
        assertTrue(tellFriends(1).getStringExtra("sms_body").endsWith("http://app.adjust.io/ADJUST_SMS_TRACKER_TOKEN"));
        assertEquals("http://app.adjust.io/ADJUST_SHARE_TRACKER_TOKEN", tellFriends(2).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.prisatro.music", tap(R.id.setting_rate_play).getDataString());
        assertEquals("fb://facewebmodal/f?href=/ExampleApp", tap(R.id.setting_like_fb).getDataString());
        assertEquals("com.twitter.android", tap(R.id.setting_follow_tw).getPackage());
        Intent mail = tap(R.id.setting_feedback);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The feedback body lists the device model on its own line and ends with the Tango status
        // line, which says not installed here.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device model: " + Build.MODEL + "\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Tango is not installed\n"));
        assertEquals("http://www.app.example/music-pix-tc", tap(R.id.setting_tou).getDataString());
        assertEquals("http://www.app.example/music-pix-privacy", tap(R.id.setting_privacy).getDataString());

        // This row opens a fragment in the same activity instead of starting one, so the test
        // waits for that fragment to resume.
        tap(R.id.setting_linked_account);
        TestUtil.waitFor("the screen to be ready", () -> m_act.findFragmentByTag("frag_linked_accounts") instanceof LinkedAccountFragment
                && m_act.findFragmentByTag("frag_linked_accounts").isResumed());
    }

    @Test
    public void withoutTheStoreOrTheFacebookAppTheBrowserOpens() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        for (String url : new String[] {"http://play.google.com/store/apps/details?id=com.prisatro.music", "https://www.facebook.com/ExampleApp"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        // With checkActivities on, starting an intent that nothing resolves throws, so only the
        // browser entries registered above can take the store and page links; this is what sends
        // both rows to their web pages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openSettings();
        assertEquals("http://play.google.com/store/apps/details?id=com.prisatro.music", tap(R.id.setting_rate_play).getDataString());
        assertEquals("https://www.facebook.com/ExampleApp", tap(R.id.setting_like_fb).getDataString());
    }

    @Test
    public void licenceOpensTheLicencePage() throws Exception {
        openSettings();
        tap(R.id.setting_open_source);
        TestUtil.waitFor("the screen to be ready", () -> m_act.findViewById(R.id.webview_content) != null);
        WebView page = (WebView) m_act.findViewById(R.id.webview_content);
        // The licence is a local asset page loaded into the web view, not an external link.
        assertEquals("file:///android_asset/license.html", ((ShadowWebView) shadowOf(page)).getLastLoadedUrl());
    }

    @Test
    public void tellFriendsByShareOffersTheLinkAsPlainText() throws Exception {
        openSettings();
        // tellFriends unwraps the chooser, so the type checked is the inner share intent's, not
        // the chooser's.
        assertEquals("text/plain", tellFriends(2).getType());
    }
}
