// Stand-in for the Tango SDK's Application base (the maker's own SDK, not served): it starts nothing.
package com.tango.sdk;

import android.app.Application;

public class TangoSDKInitializer extends Application {
}
