/*
 * Wraps a native pointer-wrapper object by its address and hands out PostCallContentData views of
 * its target, forwarding every call to callJNI with swigCPtr.
 */
package com.prisatro.corefacade.call;

public class PostCallContentDataPointerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PostCallContentDataPointerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PostCallContentDataPointerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the address is zeroed, so a second delete or
   * the later finalizer does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_PostCallContentDataPointerWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PostCallContentDataPointerWrapper(PostCallContentData ptr) {
    this(callJNI.new_PostCallContentDataPointerWrapper(PostCallContentData.getCPtr(ptr), ptr), true);
  }

  public PostCallContentData getPtr() {
    long cPtr = callJNI.PostCallContentDataPointerWrapper_getPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new PostCallContentData(cPtr, true);
  }

}
