// Stand-in for the Facebook SDK's session state (a sign-in service).
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
