/*
 * Lets Java code receive conversation events from native code by subclassing a native-backed
 * handler and overriding its callbacks. The no-argument constructor creates an owned native object
 * and connects it to this Java instance, so native event calls can reach the overrides. Each
 * callback checks whether the runtime class is exactly this class to choose between two native
 * entry points. The ownership flag decides whether delete() frees the native object, and the
 * ownership methods keep the Java flag and the native side in step.
 */
package com.prisatro.corefacade.tc;

public class TCConversationHandler {
  /**
   * Native object address, or 0 after delete(); every callback forwards it.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TCConversationHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TCConversationHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Frees the owned native object when the wrapper is collected.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees only when owned, then clears the address so repeated calls do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tcJNI.delete_TCConversationHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clears ownership first, so delete() only drops the address and leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  /**
   * Sets the Java flag and tells the native side, so the two agree on who frees the object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tcJNI.TCConversationHandler_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tcJNI.TCConversationHandler_change_ownership(this, swigCPtr, true);
  }
  
  public void onConversationMessagesReadyToUpdate() {
    // An exact instance takes the normal native entry. A subclass calling super takes the
    // SwigExplicit entry, which runs the base native behaviour instead of dispatching to the
    // override. The same split is used in every callback below.
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onConversationMessagesReadyToUpdate(swigCPtr, this); else tcJNI.TCConversationHandler_onConversationMessagesReadyToUpdateSwigExplicitTCConversationHandler(swigCPtr, this);
  }
  
  public void onNewMessage(TCDataMessagePointerWrapper new_object) {
    // A null argument is sent as address 0 through getCPtr.
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onNewMessage(swigCPtr, this, TCDataMessagePointerWrapper.getCPtr(new_object), new_object); else tcJNI.TCConversationHandler_onNewMessageSwigExplicitTCConversationHandler(swigCPtr, this, TCDataMessagePointerWrapper.getCPtr(new_object), new_object);
  }
  
  public void onMessageUpdated(int msgId) {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onMessageUpdated(swigCPtr, this, msgId); else tcJNI.TCConversationHandler_onMessageUpdatedSwigExplicitTCConversationHandler(swigCPtr, this, msgId);
  }
  
  public void onMessageSendingStatusChanged(int msgId) {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onMessageSendingStatusChanged(swigCPtr, this, msgId); else tcJNI.TCConversationHandler_onMessageSendingStatusChangedSwigExplicitTCConversationHandler(swigCPtr, this, msgId);
  }
  
  public void onMessageRetrievingStatusChanged() {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onMessageRetrievingStatusChanged(swigCPtr, this); else tcJNI.TCConversationHandler_onMessageRetrievingStatusChangedSwigExplicitTCConversationHandler(swigCPtr, this);
  }
  
  public void onConversationInitializingStatusChanged() {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onConversationInitializingStatusChanged(swigCPtr, this); else tcJNI.TCConversationHandler_onConversationInitializingStatusChangedSwigExplicitTCConversationHandler(swigCPtr, this);
  }
  
  public void onConversationSummaryUpdated() {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onConversationSummaryUpdated(swigCPtr, this); else tcJNI.TCConversationHandler_onConversationSummaryUpdatedSwigExplicitTCConversationHandler(swigCPtr, this);
  }
  
  public void onConversationIdChanged(String conversationId) {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onConversationIdChanged(swigCPtr, this, conversationId); else tcJNI.TCConversationHandler_onConversationIdChangedSwigExplicitTCConversationHandler(swigCPtr, this, conversationId);
  }
  
  public void onConversationSaveContentOperationResult(TCDataSaveMessageContentResultPointerWrapper new_object) {
    if(getClass() == TCConversationHandler.class) tcJNI.TCConversationHandler_onConversationSaveContentOperationResult(swigCPtr, this, TCDataSaveMessageContentResultPointerWrapper.getCPtr(new_object), new_object); else tcJNI.TCConversationHandler_onConversationSaveContentOperationResultSwigExplicitTCConversationHandler(swigCPtr, this, TCDataSaveMessageContentResultPointerWrapper.getCPtr(new_object), new_object);
  }
  
  /**
   * Creates a native handler that Java owns. director_connect must run after this(...) has stored
   * the address, since it passes swigCPtr and the ownership flag.
   */
  public TCConversationHandler() {
    this(tcJNI.new_TCConversationHandler(), true);
    tcJNI.TCConversationHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
