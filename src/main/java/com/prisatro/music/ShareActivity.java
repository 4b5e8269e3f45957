/*
 * Entry point for Facebook login. onCreate either finishes at once or asks the Facebook SDK to
 * open the active session. The SDK's login screen returns through onActivityResult, which is
 * forwarded to the session. The session's status changes then drive m_callback, which closes this
 * activity.
 */
package com.prisatro.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Opens the active Facebook session, with the login screen when needed, and finishes once the
 * session is open or the login failed. Callers check Session.getActiveSession() when they resume.
 */
public class ShareActivity extends Activity {
    private static final String TAG = ShareActivity.class.getSimpleName();

    private Session.StatusCallback m_callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Intermediate states (opening) keep the activity up; open, closed or an error end it.
            if (state.isOpened()) {
                Log.i(TAG, "Facebook session is open!");
                finish();
            } else if (state.isClosed() || exception != null) {
                // Without an exception the state itself is logged instead.
                Log.w(TAG, "Facebook login failed: " + (exception == null ? state : exception.getMessage()));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Session session = Session.getActiveSession();
        // An already open session needs no login, so the activity closes without showing anything.
        if (session != null && session.isOpened()) {
            finish();
        } else {
            // Passing true lets the SDK show its login UI; the session it opens becomes the active
            // one that other screens read.
            Session.openActiveSession(this, true, m_callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen reports back here; the session then calls m_callback.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
