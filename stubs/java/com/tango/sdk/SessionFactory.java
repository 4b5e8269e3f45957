// Stand-in for the Tango SDK's session factory (the maker's own SDK, not served): one shared session, plus test hooks.
package com.tango.sdk;

import org.json.JSONObject;

import java.util.List;

public class SessionFactory {
    private static Session m_session = new Session();

    public static Session getSession() {
        return m_session;
    }

    /** For tests: a fresh session (Tango installed with SDK support, not signed in, nothing recorded). */
    public static void reset() {
        m_session = new Session();
    }

    /** For tests: whether the Tango app is installed and supports the SDK. */
    public static void setTangoState(boolean installed, boolean hasSdkSupport) {
        m_session.setTangoState(installed, hasSdkSupport);
    }

    /** For tests: every accepted share, in order (see Session.share for the keys). */
    public static List<JSONObject> getShares() {
        return m_session.getShares();
    }

    /** For tests: how many times installTango() was called. */
    public static int getInstallRequests() {
        return m_session.getInstallRequests();
    }
}
