// Stand-in for the Facebook SDK's native share dialog (a sign-in service): there is no Facebook app, so it can't be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookException;

public class FacebookDialog {
    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    private FacebookDialog() {
    }

    /** Always false: callers fall back to WebDialog's feed dialog. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // The Facebook SDK answers true when an installed Facebook app supports the features; this
        // stub ignores the context and the features.
        return false;
    }

    public void present() {
        throw new FacebookException("no Facebook app to present the share dialog");
    }

    public static class ShareDialogBuilder {
        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }
}
