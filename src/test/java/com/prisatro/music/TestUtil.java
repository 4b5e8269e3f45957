/*
 * Lets a test wait for callbacks that background threads post to the main looper, by idling that
 * looper between checks of a condition.
 */
package com.prisatro.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work done on real threads (Volley, stand-ins, the server) and delivered on the main looper. */
public class TestUtil {

    /**
     * Idles the main looper, its clock 100 ms a step, until the condition holds; fails after 3000
     * steps (at least 60 s of real time: the sandbox's clocks are simulated).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // At 3000 steps of 100 ms each, the looper's clock runs 300 s before the wait gives up.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives background threads time to post their results; without it
                // the 3000 steps would pass in almost no real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
