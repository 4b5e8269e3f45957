package com.prisatro.util;

/**
 * Told by AppStatus when the app goes to the foreground or background, and when the screen goes off.
 */
public interface AppStatusObserver {
    /**
     * foreground is true when the app comes to the foreground and false when it goes to the
     * background.
     */
    void updateAppStatus(boolean foreground);

    void notifyScreenOff();
}
