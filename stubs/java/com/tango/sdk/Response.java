// Stand-in for the Tango SDK's response (the maker's own SDK, not served): error code, error text and JSON result.
package com.tango.sdk;

import org.json.JSONObject;

public class Response {
    private final ErrorCode m_code;
    private final String m_text;
    private final JSONObject m_result;

    Response(ErrorCode code, String text, JSONObject result) {
        m_code = code;
        m_text = text;
        m_result = result;
    }

    public Integer getErrorCode() {
        return m_code.getValue();
    }

    public String getErrorText() {
        return m_text;
    }

    public JSONObject getResult() {
        return m_result;
    }
}
