/*
 * Declares the static native entry points that AtmService forwards to; the library that implements
 * them has to be loaded first, or a call throws UnsatisfiedLinkError. Every AtmService_ method
 * takes the native address first and the Java wrapper second. delete_AtmService takes only the
 * address, because it frees the object.
 */
package com.prisatro.corefacade.atm;

import com.prisatro.corefacade.util.StringVector;

public class atmJNI {
  public final static native void delete_AtmService(long jarg1);
  public final static native void AtmService_sendChatMsg(long jarg1, AtmService jarg1_, String jarg2, String jarg3, int jarg4, String jarg5, String jarg6);
  /**
   * StringVector arguments arrive in pairs: the address as a long, then the wrapper object.
   */
  public final static native void AtmService_sendGifts(long jarg1, AtmService jarg1_, long jarg2, StringVector jarg2_, long jarg3, StringVector jarg3_);
  public final static native void AtmService_sendSpotify(long jarg1, AtmService jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native boolean AtmService_isAtmCapableUser(long jarg1, AtmService jarg1_, String jarg2);
  public final static native boolean AtmService_isAtmUser(long jarg1, AtmService jarg1_, String jarg2);
  public final static native boolean AtmService_isWebUserRegistrationEnabled(long jarg1, AtmService jarg1_);
  public final static native boolean AtmService_isAtmGiftingEnabled(long jarg1, AtmService jarg1_);
  public final static native boolean AtmService_isAtmFastChatEnabled(long jarg1, AtmService jarg1_);
  public final static native String AtmService_atmFastChatAppendString(long jarg1, AtmService jarg1_);
  public final static native boolean AtmService_isFeedSendingEnabled(long jarg1, AtmService jarg1_);
  /**
   * The long after the wrapper is the caller's time in milliseconds since the epoch, passed
   * through unchanged from AtmService.canSendFeed.
   */
  public final static native boolean AtmService_canSendFeed(long jarg1, AtmService jarg1_, long jarg2);
  public final static native int AtmService_getNumberOfContactsToPostFeed(long jarg1, AtmService jarg1_);
  public final static native void AtmService_sendSocialFeed(long jarg1, AtmService jarg1_, long jarg2, int jarg3);
  public final static native void AtmService_sendSocialFeedDialogIsShown(long jarg1, AtmService jarg1_);
  public final static native boolean AtmService_isMusicSharingEnabled(long jarg1, AtmService jarg1_);
  public final static native int AtmService_getNumberOfContactsToShareMusic(long jarg1, AtmService jarg1_);
  public final static native void AtmService_shareMusic(long jarg1, AtmService jarg1_, int jarg2);
}
