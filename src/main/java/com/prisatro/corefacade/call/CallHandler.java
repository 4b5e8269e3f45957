/*
 * Callback base class. Its no-argument constructor creates a native handler and then links that
 * handler to this Java object through director_connect. Ownership can be moved between the two
 * sides with swigReleaseOwnership and swigTakeOwnership.
 */
package com.prisatro.corefacade.call;

public class CallHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public CallHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CallHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_CallHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clears ownership first, so the following delete() zeroes the address without freeing the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    callJNI.CallHandler_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    callJNI.CallHandler_change_ownership(this, swigCPtr, true);
  }
  
  public void onEnd() {
    // An instance of exactly CallHandler uses the plain native entry; an instance of any subclass
    // uses the SwigExplicitCallHandler variant instead.
    if (getClass() == CallHandler.class) callJNI.CallHandler_onEnd(swigCPtr, this); else callJNI.CallHandler_onEndSwigExplicitCallHandler(swigCPtr, this);
  }
  
  public void onEndWithFailedToConnect(String reason, String details) {
    if (getClass() == CallHandler.class) callJNI.CallHandler_onEndWithFailedToConnect(swigCPtr, this, reason, details); else callJNI.CallHandler_onEndWithFailedToConnectSwigExplicitCallHandler(swigCPtr, this, reason, details);
  }
  
  public void onEndWithPostCall(PostCallContentDataPointerWrapper content) {
    if (getClass() == CallHandler.class) callJNI.CallHandler_onEndWithPostCall(swigCPtr, this, PostCallContentDataPointerWrapper.getCPtr(content), content); else callJNI.CallHandler_onEndWithPostCallSwigExplicitCallHandler(swigCPtr, this, PostCallContentDataPointerWrapper.getCPtr(content), content);
  }
  
  public CallHandler() {
    this(callJNI.new_CallHandler(), true);
    // The link is made only after this(...) has created the native object and set swigCPtr; the
    // flag passed is the owner flag, which is true here.
    callJNI.CallHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
