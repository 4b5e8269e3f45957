/*
 * Native-backed handler for conversation-summary events that Java code subclasses to receive them.
 * The default constructor creates an owned native object and connects it to this instance, so
 * native events call the Java overrides. Each callback forwards to one of two native entry points
 * depending on whether the runtime class is exactly this one.
 */
package com.prisatro.corefacade.tc;

public class TCConversationSummaryHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TCConversationSummaryHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TCConversationSummaryHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only if owned, then zeroes the address so it is never freed twice.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tcJNI.delete_TCConversationSummaryHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Drops ownership before delete() so the native object is kept and only the address is cleared.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tcJNI.TCConversationSummaryHandler_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tcJNI.TCConversationSummaryHandler_change_ownership(this, swigCPtr, true);
  }
  
  public void onConversationSummaryReadyToUpdate() {
    // A subclass calling super uses the SwigExplicit entry, so the base native code runs rather
    // than dispatching back to the override.
    if(getClass() == TCConversationSummaryHandler.class) tcJNI.TCConversationSummaryHandler_onConversationSummaryReadyToUpdate(swigCPtr, this); else tcJNI.TCConversationSummaryHandler_onConversationSummaryReadyToUpdateSwigExplicitTCConversationSummaryHandler(swigCPtr, this);
  }
  
  public void onConversationSummaryLoadingStatusChanged() {
    if(getClass() == TCConversationSummaryHandler.class) tcJNI.TCConversationSummaryHandler_onConversationSummaryLoadingStatusChanged(swigCPtr, this); else tcJNI.TCConversationSummaryHandler_onConversationSummaryLoadingStatusChangedSwigExplicitTCConversationSummaryHandler(swigCPtr, this);
  }
  
  public void onDeleteConversationResultReturned(boolean isSuccess, String message) {
    // The result flag and message pass straight to the chosen native entry.
    if(getClass() == TCConversationSummaryHandler.class) tcJNI.TCConversationSummaryHandler_onDeleteConversationResultReturned(swigCPtr, this, isSuccess, message); else tcJNI.TCConversationSummaryHandler_onDeleteConversationResultReturnedSwigExplicitTCConversationSummaryHandler(swigCPtr, this, isSuccess, message);
  }
  
  public void onConversationSummaryPeerInfoChanged() {
    if(getClass() == TCConversationSummaryHandler.class) tcJNI.TCConversationSummaryHandler_onConversationSummaryPeerInfoChanged(swigCPtr, this); else tcJNI.TCConversationSummaryHandler_onConversationSummaryPeerInfoChangedSwigExplicitTCConversationSummaryHandler(swigCPtr, this);
  }
  
  /**
   * Creates and owns a native handler, then connects it once swigCPtr has been set by this(...).
   */
  public TCConversationSummaryHandler() {
    this(tcJNI.new_TCConversationSummaryHandler(), true);
    tcJNI.TCConversationSummaryHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
