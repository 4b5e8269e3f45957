/*
 * Drives the Tango friend-invite screen under Robolectric. One test builds the activity the way
 * the settings screen does, then opens its contacts and picks two friends by display name through
 * the shared SlideShareActivityTest helpers. It taps send, waits for the activity to finish, and
 * reads back the single share those helpers recorded to check its recipients, texts and media
 * link. The other test turns Tango off and expects the screen to close at once. The static Tango
 * session is reset before and after every test, so the state one test sets cannot reach another.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tango.sdk.SessionFactory;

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

import java.util.Arrays;
import java.util.HashSet;

/** Settings' "invite Tango friends" sends the invitation to the friends chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class InviteTangoFriendActivityTest {

    /** The Tango session is static: each test starts and leaves it fresh. */
    @Before
    @After
    public void resetTango() {
        SessionFactory.reset();
    }

    /**
     * Runs the activity through setup() (create, start, resume) with a plain explicit intent
     * carrying no extras, so a finish decided during start-up is already visible when the
     * controller is returned.
     */
    static ActivityController<InviteTangoFriendActivity> invite() {
        // as SettingFragment starts it
        return Robolectric.buildActivity(InviteTangoFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteTangoFriendActivity.class)).setup();
    }

    @Test
    public void invitesTheChosenFriends() throws Exception {
        ActivityController<InviteTangoFriendActivity> c = invite();
        SlideShareActivityTest.openContacts(c);
        SlideShareActivityTest.pick(c.get(), "Bob Marsh");
        SlideShareActivityTest.pick(c.get(), "Cleo");
        SlideShareActivityTest.click(c.get(), R.id.frag_friend_send);
        // Sending completes asynchronously and finishing is the sign that it has, so the recorded
        // share is read only after this wait.
        TestUtil.waitFor("sent", () -> c.get().isFinishing());

        JSONObject sent = SlideShareActivityTest.onlyShare();
        // Recipients are compared as a set, so the order in which the two picks are sent does not
        // matter; each display name picked above must map to the account id listed here.
        assertEquals(new HashSet<String>(Arrays.asList("acc-bob", "acc-cleo")), SlideShareActivityTest.strings(sent.getJSONArray("recipients")));
        assertEquals(c.get().getString(R.string.tango_friend_share_caption_text), sent.getString("caption"));
        assertEquals(c.get().getString(R.string.tango_friend_share_link_text), sent.getString("link_text"));
        assertEquals(c.get().getString(R.string.tango_friend_share_notification_text), sent.getString("notification_text"));
        assertEquals("http://app.adjust.io/ADJUST_TRACKER_TOKEN", sent.getString("media"));
    }

    @Test
    public void closesWhenTangoIsMissing() {
        // Both flags are set before the activity exists, so the check made during setup already
        // sees Tango as absent; the @After reset puts the default back for later tests.
        SessionFactory.setTangoState(false, false);
        assertTrue(invite().get().isFinishing());
    }
}
