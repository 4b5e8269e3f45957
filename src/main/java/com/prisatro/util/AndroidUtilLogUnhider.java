/*
 * A package-private bridge whose println passes priority, tag and message to
 * android.util.Log.println and returns its result.
 */
package com.prisatro.util;

/**
 * Calls android.util.Log from this package: inside Log, LogModule's field "android" hides the
 * android package.
 */
class AndroidUtilLogUnhider {
    static int println(int priority, String tag, String msg) {
        return android.util.Log.println(priority, tag, msg);
    }
}
