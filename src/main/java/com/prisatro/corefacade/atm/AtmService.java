/*
 * Java handle over a native object, reached through the static natives in atmJNI. Each instance
 * keeps the native address in swigCPtr and passes it, along with itself, into every call. The
 * swigCMemOwn flag decides whether delete(), called directly or from finalize(), also frees the
 * native object; either way delete() then zeroes the address. The send methods, feature checks and
 * counters forward their arguments unchanged and return whatever the native side returns.
 */
package com.prisatro.corefacade.atm;

import com.prisatro.corefacade.util.StringVector;

public class AtmService {
  /**
   * Native address of the wrapped object; 0 means there is no object, either because the wrapper
   * was built with 0 or because delete() has run.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public AtmService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(AtmService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and safe to repeat: the owner flag is cleared before the native delete and the
   * address is zeroed after it, so a second call, or finalize() after an explicit delete(), frees
   * nothing twice. A non-owning wrapper only forgets the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        atmJNI.delete_AtmService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void sendChatMsg(String peersJson, String text, int category, String product, String campaign) {
    // Passing this along with the address keeps the wrapper reachable for the length of the native
    // call, so its finalizer cannot free the object mid-call.
    atmJNI.AtmService_sendChatMsg(swigCPtr, this, peersJson, text, category, product, campaign);
  }
  
  public void sendGifts(StringVector contactList, StringVector giftList) {
    // Each StringVector goes over as both its address (0 for null) and the wrapper object itself.
    atmJNI.AtmService_sendGifts(swigCPtr, this, StringVector.getCPtr(contactList), contactList, StringVector.getCPtr(giftList), giftList);
  }
  
  public void sendSpotify(String trackId, String title, String artist) {
    atmJNI.AtmService_sendSpotify(swigCPtr, this, trackId, title, artist);
  }
  
  public boolean isAtmCapableUser(String accountId) {
    return atmJNI.AtmService_isAtmCapableUser(swigCPtr, this, accountId);
  }
  
  public boolean isAtmUser(String accountId) {
    return atmJNI.AtmService_isAtmUser(swigCPtr, this, accountId);
  }
  
  public boolean isWebUserRegistrationEnabled() {
    return atmJNI.AtmService_isWebUserRegistrationEnabled(swigCPtr, this);
  }
  
  public boolean isAtmGiftingEnabled() {
    return atmJNI.AtmService_isAtmGiftingEnabled(swigCPtr, this);
  }
  
  public boolean isAtmFastChatEnabled() {
    return atmJNI.AtmService_isAtmFastChatEnabled(swigCPtr, this);
  }
  
  public String atmFastChatAppendString() {
    return atmJNI.AtmService_atmFastChatAppendString(swigCPtr, this);
  }
  
  public boolean isFeedSendingEnabled() {
    return atmJNI.AtmService_isFeedSendingEnabled(swigCPtr, this);
  }
  
  public boolean canSendFeed(long timeSinceEpochInMillis) {
    return atmJNI.AtmService_canSendFeed(swigCPtr, this, timeSinceEpochInMillis);
  }
  
  public int getNumberOfContactsToPostFeed() {
    return atmJNI.AtmService_getNumberOfContactsToPostFeed(swigCPtr, this);
  }
  
  public void sendSocialFeed(long timeSinceEpochInMillis, int numberOfContactsToShow) {
    atmJNI.AtmService_sendSocialFeed(swigCPtr, this, timeSinceEpochInMillis, numberOfContactsToShow);
  }
  
  public void sendSocialFeedDialogIsShown() {
    atmJNI.AtmService_sendSocialFeedDialogIsShown(swigCPtr, this);
  }
  
  public boolean isMusicSharingEnabled() {
    return atmJNI.AtmService_isMusicSharingEnabled(swigCPtr, this);
  }
  
  public int getNumberOfContactsToShareMusic() {
    return atmJNI.AtmService_getNumberOfContactsToShareMusic(swigCPtr, this);
  }
  
  public void shareMusic(int numberOfContactsToShow) {
    atmJNI.AtmService_shareMusic(swigCPtr, this, numberOfContactsToShow);
  }
  
}
