// Stand-in for the Adjust attribution SDK, 3.x static API (not served): logs what it is given.
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(String eventToken) {
        Log.i(TAG, "trackEvent " + eventToken);
    }
}
