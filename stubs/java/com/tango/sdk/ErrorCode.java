// Stand-in for the Tango SDK's error codes (the maker's own SDK, not served): the codes the stand-in answers with.
package com.tango.sdk;

public enum ErrorCode {
    TANGO_SDK_SUCCESS(0),
    TANGO_SDK_TANGO_APP_NOT_INSTALLED(1),
    TANGO_SDK_TANGO_APP_NO_SDK_SUPPORT(2),
    TANGO_SDK_INVALID_RECIPIENT(3);

    private final int m_value;

    ErrorCode(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }
}
