// Stand-in for the Facebook SDK's request error (a sign-in service): why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final String m_message;

    FacebookRequestError(String message) {
        m_message = message;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
