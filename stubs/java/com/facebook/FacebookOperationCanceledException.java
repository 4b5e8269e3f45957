// Stand-in for the Facebook SDK's "cancelled by the user" exception (a sign-in service).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
