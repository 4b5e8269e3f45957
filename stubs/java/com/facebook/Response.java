// Stand-in for the Facebook SDK's Graph response (a sign-in service): the raw body, or an error.
package com.facebook;

public class Response {
    private final String m_rawResponse;
    private final FacebookRequestError m_error;

    Response(String rawResponse, FacebookRequestError error) {
        m_rawResponse = rawResponse;
        m_error = error;
    }

    public String getRawResponse() {
        return m_rawResponse;
    }

    public FacebookRequestError getError() {
        return m_error;
    }
}
