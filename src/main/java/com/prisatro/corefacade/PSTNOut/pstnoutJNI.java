/*
 * Declares one static native getter that returns an int constant from the loaded native library.
 */
package com.prisatro.corefacade.PSTNOut;

public class pstnoutJNI {
  public final static native int POST_CALL_POPUP_SUCCESS_SHARE_WITH_FRIENDS_get();
}
