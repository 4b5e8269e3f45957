/*
 * Exercises SlideShareActivity for each share channel, from a button click to the intent it
 * starts, the clipboard, a saved file, or the share recorded by the Tango session. slide() builds
 * a saved slide on disk and in the database, and share() starts the screen the way its callers do.
 * click() performs a click and drains the main looper, and logged() searches ShadowLog's
 * BIEventLog tag for an exact event line. openContacts and pick go through the Tango sign-in and
 * friend list, and onlyShare returns the single share the session recorded. Because the sessions
 * are static, resetSessions runs around every test.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;
import com.tango.sdk.SessionFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The share screen of one slide, each share from its button to its intent, stand-in or server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SlideShareActivityTest {
    /**
     * Each channel appends its own src parameter to this link, for example ?src=tw or ?src=lnk.
     */
    static final String URL = "http://app.example/v/7";
    /**
     * The stored server reply gives the page url and, under meta, the thumbnail and video URLs.
     * The Tango shares must send meta's URLs as their thumbnail and media.
     */
    static final String SERVER_JSON = "{\"url\":\"" + URL + "\",\"meta\":{\"thumb_url\":\"" + URL
            + "/thumb.jpg\",\"video_url\":\"" + URL + "/video.mp4\"}}";

    /** The Tango and Facebook sessions are static: each test starts and leaves them fresh. */
    @Before
    @After
    public void resetSessions() {
        SessionFactory.reset();
        com.facebook.Session.setActiveSession(null);
    }

    /**
     * A slide as the create flow leaves it, saved in the DB: folder filesDir/javascript/<id> with its
     * thumbnail and two photos, and its MP4 when withVideo.
     */
    static SlideObject slide(String id, boolean withVideo, String serverJson) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "javascript/" + id);
        dir.mkdirs();
        ArrayList<String> files = new ArrayList<String>();
        // The thumbnail is written first so that files.remove(0) below takes it, leaving the two
        // photos in order.
        for (String name : new String[] {"thumbnail.png", "p0.png", "p1.png"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a real 32×32 PNG, so any code that decodes these images gets a
                // valid bitmap.
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(f.getPath());
        }
        if (withVideo) {
            // Encodes a one-second 32×32 clip as the slide's video file. Checking the exit value
            // stops the test here if ffmpeg failed.
            Process ff = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:s=32x32:d=1",
                    "-pix_fmt", "yuv420p", new File(dir, Constants.VideoFileName).getPath()).inheritIO().start();
            assertTrue("ffmpeg still running", ff.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, ff.exitValue());
        }
        SlideObject s = new SlideObject("Morning Light", "http://media-api.example/stream/t01.mp3", "Ana Ruiz", "", "");
        s.setId(id);
        s.setFolder(id);
        s.title = "Beach";
        s.slide_thumbnail = files.remove(0);
        s.addPhotos(files);
        // A null serverJson leaves the slide without a link, which sends the link share through
        // the upload path.
        s.setServerJson(serverJson);
        // The slide is saved so that screens looking it up by id find it.
        // aSlideNotInTheDatabaseIsSharedAsGiven deletes it again.
        new SlidesDBHelper(app).addSlides(s);
        return s;
    }

    /** Started as SlideListActivity / SlideShowController.shareSlide start it. */
    static ActivityController<SlideShareActivity> share(SlideObject s, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SlideShareActivity.class);
        // The caller's extras go in first. The slide JSON put after them therefore always wins
        // over any extra_slide_json they carry.
        if (extras != null) i.putExtras(extras);
        i.putExtra("extra_slide_json", s.toJSonString());
        ActivityController<SlideShareActivity> c = Robolectric.buildActivity(SlideShareActivity.class, i).setup();
        // The share buttons may be laid out only after setup returns, so the wait holds until the
        // Twitter button exists.
        TestUtil.waitFor("share screen", () -> c.get().findViewById(R.id.share_tw) != null);
        return c;
    }

    static void click(Activity act, int id) {
        // performClick returns true only when a listener handled the click, so an unwired button
        // fails here. Idling then runs any work the click posted.
        assertTrue(act.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String line) {
        // Only whole messages count, such as "POST_SLIDE,<id>,twitter". A prefix or a longer line
        // does not match.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("BIEventLog"))
            if (l.msg.equals(line)) return true;
        return false;
    }

    /** Message tab: "Get Tango" signs in (through the Tango app: the screen is left); back on it, friends and groups show. */
    static void openContacts(ActivityController<? extends Activity> c) {
        click(c.get(), R.id.frag_share_tc_get_tango);
        // Leaving and returning through the full lifecycle is what finishes the sign-in, as coming
        // back from another app would.
        c.pause().stop().restart().start().resume();
        TestUtil.waitFor("contacts", () -> {
            View l = c.get().findViewById(android.R.id.list);
            // Ready means the list has an adapter and at least one row laid out.
            return l != null && ((StickyListHeadersListView) l).getAdapter() != null && ((StickyListHeadersListView) l).getWrappedList().getChildCount() > 0;
        });
    }

    static void pick(Activity act, String name) {
        ListView list = ((StickyListHeadersListView) act.findViewById(android.R.id.list)).getWrappedList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Friend rows and group rows use different ids. Each pair holds the name view to match
            // and the layout that takes the click.
            for (int[] ids : new int[][] {{R.id.item_friend_name, R.id.item_friend_layout}, {R.id.item_tango_group_name, R.id.item_tango_group_layout}}) {
                TextView t = row.findViewById(ids[0]);
                if (t != null && name.contentEquals(t.getText())) {
                    row.findViewById(ids[1]).performClick();
                    return;
                }
            }
        }
        // Only the rows currently laid out are searched, so a name that is scrolled off screen
        // also ends here.
        throw new AssertionError("no row " + name);
    }

    static JSONObject onlyShare() {
        List<JSONObject> shares = SessionFactory.getShares();
        // The share list is the assertion message, so a failure shows every share that was
        // recorded.
        assertEquals(shares.toString(), 1, shares.size());
        return shares.get(0);
    }

    /**
     * Turns the array into a set so that recipients compare without regard to order.
     */
    static Set<String> strings(JSONArray a) throws Exception {
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < a.length(); i++) set.add(a.getString(i));
        return set;
    }

    @Test
    public void twitterInstagramEmailAndSmsGetTheLinkAndText() throws Exception {
        SlideObject s = slide("1700000000001", true, SERVER_JSON);
        ResolveInfo insta = new ResolveInfo();
        insta.activityInfo = new ActivityInfo();
        insta.activityInfo.packageName = "com.instagram.android";
        insta.activityInfo.name = "ShareHandler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), insta);
        SlideShareActivity act = share(s, null).get();
        ((EditText) act.findViewById(R.id.share_edit_share_text)).setText("Summer!");

        click(act, R.id.share_tw);
        Uri tw = shadowOf(act).getNextStartedActivity().getData();
        assertEquals("twitter.com", tw.getHost());
        assertEquals(URL + "?src=tw", tw.getQueryParameter("url"));
        // The tweet text is the user's text followed by a newline, with more after it.
        assertTrue(tw.getQueryParameter("text").startsWith("Summer!\n"));
        // Two events are logged for the one Twitter click: the post and the click.
        assertTrue(logged("POST_SLIDE,1700000000001,twitter") && logged("CLICK_SHARE,1700000000001,twitter"));

        click(act, R.id.share_instagram);
        Intent ig = shadowOf(act).getNextStartedActivity();
        assertEquals("com.instagram.android", ig.getPackage());
        // The stream must be a file of exactly the slide's video size, so a truncated copy fails.
        File video = new File(((Uri) ig.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(act.getFilesDir(), "javascript/1700000000001/video.mp4").length(), video.length());
        assertTrue(logged("POST_SLIDE,1700000000001,instagram"));

        click(act, R.id.share_email);
        // Email and SMS are wrapped in a chooser, and the real intent sits in its EXTRA_INTENT.
        Intent em = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, em.getAction());
        assertTrue(em.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL + "?src=eml"));
        assertTrue(logged("POST_SLIDE,1700000000001,email"));

        click(act, R.id.share_sms);
        Intent sms = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith(URL + "?src=sms"));
        assertTrue(logged("POST_SLIDE,1700000000001,sms"));
    }

    @Test
    public void facebookPostsTheLinkToTheFeedAfterSignIn() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000002", true, SERVER_JSON), null);

        click(c.get(), R.id.share_fb);
        // With no Facebook session, the click starts ShareActivity to sign in instead of posting.
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<ShareActivity> fb = Robolectric.buildActivity(ShareActivity.class, login).setup();
        TestUtil.waitFor("sign-in", () -> fb.get().isFinishing());
        // Running the share screen back through its lifecycle is what lets it post once sign-in
        // has finished.
        c.pause().stop().restart().start().resume();      // back from the sign-in
        TestUtil.waitFor("post", () -> c.get().isFinishing());
        assertTrue(logged("POST_SLIDE,1700000000002,facebook"));     // logged once the server gave the post its id
    }

    @Test
    public void copyLinkThenShareLater() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000003", true, SERVER_JSON),
                new Intent().putExtra(Constants.Extra_ShowSkip, true));
        click(c.get(), R.id.share_link);
        ClipboardManager cb = (ClipboardManager) c.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the link tagged with src=lnk, and a toast confirms the copy.
        assertEquals(URL + "?src=lnk", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(c.get().getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        click(c.get(), R.id.share_later);
        // Share later closes the screen and logs the slide's id.
        assertTrue(c.get().isFinishing());
        assertTrue(logged("SHARE_LATER,1700000000003"));
    }

    @Test
    public void saveToSdCopiesTheVideoToMovies() throws Exception {
        SlideShareActivity act = share(slide("1700000000004", true, SERVER_JSON), null).get();
        click(act, R.id.save_to_sdcard);
        // The copy is named after the slide id in a MusicPix folder inside the public Movies
        // directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MusicPix/1700000000004.mp4");
        assertEquals(new File(act.getFilesDir(), "javascript/1700000000004/video.mp4").length(), saved.length());
        assertEquals(act.getString(R.string.saved_to_camera), ShadowToast.getTextOfLatestToast());
    }

    /** "Copy link" on a slide not uploaded yet, confirmed: the app uploads it, then copies its link; gives what it copied. */
    static String uploadThenCopy(SlideShareActivity act) {
        click(act, R.id.share_link);
        // A slide without a link first asks whether to upload it. The positive button confirms the
        // upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard fills only after the upload returns a link, so its first clip marks the
        // end of both steps.
        TestUtil.waitFor("upload, then copy", () -> cb.hasPrimaryClip());
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aSlideWithoutUrlIsUploadedThenShared() throws Exception {
        SlideShareActivity act = share(slide("1700000000005", true, null), null).get();
        String copied = uploadThenCopy(act);
        // The upload writes the new link into the slide's database row, and the copied text must
        // be that same link plus ?src=lnk.
        String url = new SlidesDBHelper(act).getSlides("1700000000005").getSlideUrl();
        assertTrue(url, url.startsWith("http://app.example/v/"));
        assertEquals(url + "?src=lnk", copied);
    }

    @Test
    public void sendsTheVideoToTwoTangoFriends() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000006", true, SERVER_JSON), null);
        click(c.get(), R.id.share_tag_message);
        openContacts(c);
        pick(c.get(), "Ann Lee");
        pick(c.get(), "Dev Patel");
        // The send label counts the selected rows: two picks give "(2)".
        assertEquals(c.get().getString(R.string.send) + " (2)", ((TextView) c.get().findViewById(R.id.frag_friend_send_text)).getText().toString());
        click(c.get(), R.id.frag_friend_send);
        TestUtil.waitFor("sent", () -> c.get().isFinishing());

        JSONObject sent = onlyShare();
        // The account ids are compared as a set, because the order the rows were picked in is not
        // kept.
        assertEquals(new HashSet<String>(Arrays.asList("acc-ann", "acc-dev")), strings(sent.getJSONArray("recipients")));
        assertEquals(URL + "/video.mp4", sent.getString("media"));
        assertEquals(URL + "/thumb.jpg", sent.getString("thumbnail"));
        assertEquals("chat_from_user", sent.getString("display_target"));
        assertTrue(logged("POST_SLIDE,1700000000006,tango_tc"));
    }

    @Test
    public void sendsTheVideoToAGroupFoundBySearch() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000007", true, SERVER_JSON), null);
        click(c.get(), R.id.share_tag_message);
        openContacts(c);
        ((EditText) c.get().findViewById(R.id.frag_friend_search)).setText("band");
        // Typing into the search field filters the list. The wait lasts until only the matching
        // group row remains.
        TestUtil.waitFor("search", () -> ((StickyListHeadersListView) c.get().findViewById(android.R.id.list)).getWrappedList().getChildCount() == 1);
        pick(c.get(), "Band practice");
        click(c.get(), R.id.frag_friend_send);
        TestUtil.waitFor("sent", () -> c.get().isFinishing());

        JSONObject sent = onlyShare();
        assertEquals("grp-band", sent.getJSONArray("group_ids").getString(0));
        // A group share carries group_ids and no recipients key.
        assertFalse(sent.has("recipients"));
        assertEquals(URL + "/video.mp4", sent.getString("media"));
    }

    @Test
    public void sendingWithNoFriendSelectedSendsNothing() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000008", true, SERVER_JSON), null);
        click(c.get(), R.id.share_tag_message);
        openContacts(c);
        click(c.get(), R.id.frag_friend_send);
        // With nothing picked, send shows a toast, records no share and keeps the screen open.
        assertEquals(c.get().getString(R.string.error_no_tango_contacts_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(SessionFactory.getShares().isEmpty());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void theLaunchingIntentPostsToTheFeedWithItsTitle() throws Exception {
        // A share type of 0 in the launching intent posts to the feed without any click, using the
        // given title.
        ActivityController<SlideShareActivity> c = share(slide("1700000000009", true, SERVER_JSON),
                new Intent().putExtra(Constants.Extra_Share_Type, 0).putExtra(Constants.Extra_Feed_Title, "Our trip"));
        TestUtil.waitFor("posted", () -> c.get().isFinishing());

        JSONObject sent = onlyShare();
        assertEquals("user_video_feed", sent.getString("intent"));
        assertEquals("VIDEO", sent.getJSONObject("internal_info").getString("type"));
        // The feed post's content is Base64-encoded text, decoded here as UTF-8. It must hold both
        // media URLs and the title followed by a newline.
        String post = new String(Base64.decode(sent.getJSONObject("internal_info").getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(post, post.contains(URL + "/video.mp4") && post.contains(URL + "/thumb.jpg") && post.contains("Our trip\n"));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertTrue(logged("POST_SLIDE,1700000000009,tango_feed"));
    }

    @Test
    public void withoutTangoSdkSupportTheTangoButtonsAskToInstallIt() throws Exception {
        // In this session state, each Tango button asks for an install and shares nothing.
        SessionFactory.setTangoState(true, false);
        SlideShareActivity act = share(slide("1700000000010", true, SERVER_JSON), null).get();
        Switch feed = act.findViewById(R.id.share_switch_tango_feed);
        feed.setChecked(true);
        // Checking the feed switch is undone straight away and counted as one install request.
        assertFalse(feed.isChecked());
        assertEquals(1, SessionFactory.getInstallRequests());
        click(act, R.id.share_tag_message);
        click(act, R.id.frag_share_tc_get_tango);
        assertEquals(2, SessionFactory.getInstallRequests());
        assertTrue(SessionFactory.getShares().isEmpty());
    }

    @Test
    public void aSlideNotInTheDatabaseIsSharedAsGiven() throws Exception {
        SlideObject s = slide("1700000000011", true, SERVER_JSON);
        // With the database row deleted, the share must rely only on the slide JSON in the intent.
        new SlidesDBHelper(RuntimeEnvironment.getApplication()).deleteSlide(s.getId());
        SlideShareActivity act = share(s, null).get();
        click(act, R.id.share_link);
        ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL + "?src=lnk", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The feed page, as the controller shows it: the user's message is kept when the app is left and the screen rotated. */
    @Test
    public void theFeedMessageKeepsItsEditsAcrossLeavingAndARotation() throws Exception {
        SlideObject s = slide("1700000000012", true, SERVER_JSON);
        ActivityController<SlideShareActivity> c = share(s, null);
        // Signing in first lets the controller open the feed page directly. The callback is empty
        // because nothing waits on it.
        SessionFactory.getSession().authenticate(c.get(), r -> { });
        SlideShareController.getInstance(c.get()).showFragment("share_tango_feed", s);
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = c.get().findViewById(R.id.share_tango_feed_input);
        edit.setText("Our trip");
        // Leaving and returning keeps the same views, so the old EditText reference is still
        // valid.
        c.pause().stop().restart().start().resume();
        assertEquals("Our trip", edit.getText().toString());
        // recreate() rebuilds the activity as a rotation does, so the field is looked up again in
        // the new views.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Our trip", ((EditText) c.get().findViewById(R.id.share_tango_feed_input)).getText().toString());
    }

    @Test
    public void anSmsToANumberKeepsTheNumber() throws Exception {
        SlideShareActivity act = share(slide("1700000000012", true, SERVER_JSON), null).get();
        // Sending to a given number builds an smsto: URI with that number and puts the text in
        // sms_body.
        SlideShareController.getInstance(act).sendSMS("5550100", "Summer!");
        Intent sms = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("Summer!", sms.getStringExtra("sms_body"));
    }

    /** Turned while the launching intent's share runs: the share is not made again, and the slide still goes back. */
    @Test
    public void aRotationNeitherSharesAgainNorLosesTheSlide() throws Exception {
        ActivityController<SlideShareActivity> c = share(slide("1700000000013", true, SERVER_JSON),
                new Intent().putExtra(Constants.Extra_Share_Type, 0));
        // The number of dialogs shown before the rotation is recorded. An unchanged count
        // afterwards means the launching intent's share was not started again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        c.pause();
        // By the time the activity pauses it has set a result intent, and Extra_Slide must still
        // carry the slide's JSON.
        String back = shadowOf(c.get()).getResultIntent().getStringExtra(Constants.Extra_Slide);
        assertEquals("1700000000013", SlideObject.fromJSon(back).getId());
    }
}
