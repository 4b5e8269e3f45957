/*
 * Wraps a native post-call handler held as a raw pointer plus an ownership flag that decides
 * whether delete frees the native object. The no-argument constructor creates a new owned native
 * handler and passes this object to the native side through director_connect. Each on* method
 * forwards to the native implementation, passing both the pointer and this wrapper.
 */
package com.prisatro.corefacade.call;

public class PostCallHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PostCallHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a possibly null wrapper to native calls, with 0 standing for null.
   */
  public static long getCPtr(PostCallHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Can be called repeatedly: the pointer is zeroed after the first call, and the native delete
   * runs only while this wrapper owns the object; the method is synchronized with itself, so
   * concurrent calls cannot both take the delete branch.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_PostCallHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this, delete only drops the pointer and leaves freeing the native object to the native
   * side.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    callJNI.PostCallHandler_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    callJNI.PostCallHandler_change_ownership(this, swigCPtr, true);
  }

  public void onOpenConversation(OpenConversationDataPointerWrapper extra) {
    // Passes the wrapper along with its pointer; a null extra becomes pointer 0.
    callJNI.PostCallHandler_onOpenConversation(swigCPtr, this, OpenConversationDataPointerWrapper.getCPtr(extra), extra);
  }

  public void onEndWithPostCall(PostCallContentDataPointerWrapper data) {
    callJNI.PostCallHandler_onEndWithPostCall(swigCPtr, this, PostCallContentDataPointerWrapper.getCPtr(data), data);
  }

  public void onDisplayAppStore() {
    callJNI.PostCallHandler_onDisplayAppStore(swigCPtr, this);
  }

  public void onDisplayFacebookLike() {
    callJNI.PostCallHandler_onDisplayFacebookLike(swigCPtr, this);
  }

  public PostCallHandler() {
    this(callJNI.new_PostCallHandler(), true);
    callJNI.PostCallHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
