// Stand-in for the Appboy marketing SDK's user (not served): logs the attributes it is given.
package com.appboy;

import android.util.Log;

public class AppboyUser {
    private static final String TAG = "Appboy";

    AppboyUser() {
    }

    public void incrementCustomUserAttribute(String key) {
        Log.i(TAG, "increment custom user attribute " + key);
    }
}
