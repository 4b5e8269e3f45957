// Stand-in for the Facebook SDK's session (a sign-in service): opening always succeeds.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Session {
    private static final String TAG = "FacebookSession";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session m_active = null;

    private SessionState m_state = SessionState.CREATED;

    private Session() {
    }

    public static Session getActiveSession() {
        return m_active;
    }

    /** Tests reset the sign-in with setActiveSession(null). */
    public static void setActiveSession(Session session) {
        m_active = session;
    }

    /**
     * Signs in at once and makes the new session the active one; the callback, if any, is told
     * OPENED on the main thread.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
        // The activity and allowLoginUI are ignored: no login screen is shown and the session is
        // OPENED at once. In the Facebook SDK, sign-in can show its login UI and the callback
        // reports OPENED only when that ends.
        final Session session = new Session();
        session.m_state = SessionState.OPENED;
        m_active = session;
        Log.i(TAG, "session opened");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(session, session.m_state, null);
                }
            });
        }
        return session;
    }

    public boolean isOpened() {
        return m_state.isOpened();
    }

    public SessionState getState() {
        return m_state;
    }

    /** There is no login screen to answer, so no result is ever this session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Signs out: the session stays the active one, closed. */
    public void closeAndClearTokenInformation() {
        m_state = SessionState.CLOSED;
        Log.i(TAG, "session closed");
    }
}
