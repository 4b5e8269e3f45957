/*
 * Checks the lines the app logs under the tag "TangoMusicAppSession" when an activity stops. A
 * stop that finds a recorded start gives a line with the visible time in digits. Two starts of the
 * same class followed by two stops give two lines, and the second one has no duration.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMMusicApplicationTest {

    private static List<ShadowLog.LogItem> sessionLogs() {
        return ShadowLog.getLogsForTag("TangoMusicAppSession");
    }

    @Test
    public void logsHowLongAnActivityWasStarted() {
        // This is a single create, start and stop with no resume, so exactly one session line is
        // expected.
        Robolectric.buildActivity(Activity.class).create().start().stop();

        List<ShadowLog.LogItem> logs = sessionLogs();
        assertEquals(1, logs.size());
        // The actual message is passed as the failure text, so a mismatch shows what was logged.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("android\\.app\\.Activity is visible for \\d+"));
    }

    @Test
    public void aStopWithNoRecordedStartIsLoggedWithoutDuration() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // Both activities have the same class, and only the first stop finds a start to measure
        // from.
        first.stop();
        second.stop();

        List<ShadowLog.LogItem> logs = sessionLogs();
        assertEquals(2, logs.size());
        assertEquals("android.app.Activity is stopped!", logs.get(1).msg);
    }
}
