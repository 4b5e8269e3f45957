// Stand-in for the Appboy marketing SDK (not served): one user whose attributes are only logged.
package com.appboy;

import android.content.Context;

public class Appboy {
    private static Appboy m_instance = null;

    private final AppboyUser m_user = new AppboyUser();

    private Appboy() {
    }

    public static Appboy getInstance(Context context) {
        if (m_instance == null)
            m_instance = new Appboy();
        return m_instance;
    }

    public AppboyUser getCurrentUser() {
        return m_user;
    }
}
