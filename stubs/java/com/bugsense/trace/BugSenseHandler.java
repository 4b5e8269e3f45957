// Stand-in for the BugSense crash reporter (not served): logs what it is given.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
    private static final String TAG = "BugSense";

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "initAndStartSession " + apiKey);
    }
}
