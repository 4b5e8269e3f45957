/*
 * Sends the two push broadcasts to the app's receiver and checks which activity, if any, it
 * starts. broadcast() idles the main looper so the receiver has run before the application shadow
 * is asked for its next started activity. An opened push with a deep_link in its bundle starts
 * that link as a VIEW intent. Without a link it starts the slide list carrying the cid, and a
 * received push starts nothing. Every started intent must carry NEW_TASK.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push broadcasts the manifest gives AppboyIntegrationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenedTest {
    private static final String OPENED = "com.prisatro.music.intent.APPBOY_NOTIFICATION_OPENED";

    private static Intent broadcast(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push);
        // Broadcasts are delivered on the main looper; without idling, the receiver would not have
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedWithADeepLinkStartsTheLink() {
        Bundle extra = new Bundle();
        extra.putString("deep_link", "musicpix://setcountry?country=FR&lang=fr");
        Intent started = broadcast(new Intent(OPENED).putExtra("extra", extra));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("musicpix://setcountry?country=FR&lang=fr", started.getDataString());
        // Masked because other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void openedWithoutALinkStartsTheSlideListAndReceivedOnlyLogs() {
        assertNull(broadcast(new Intent("com.prisatro.music.intent.APPBOY_PUSH_RECEIVED").putExtra("extra", new Bundle())));

        Intent started = broadcast(new Intent(OPENED).putExtra("extra", new Bundle()).putExtra("cid", "c-12"));
        assertEquals(SlideListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c-12", started.getStringExtra("cid"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
