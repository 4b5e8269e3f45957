/*
 * Holds a native pointer wrapper around a conversation summary, so a summary can be passed into
 * and out of native code as one handle. It can be built from a raw address or from an existing
 * summary, and getPtr hands back a new owning summary wrapper each time.
 */
package com.prisatro.corefacade.tc;

public class TCDataConversationSummaryPointerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TCDataConversationSummaryPointerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TCDataConversationSummaryPointerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the owned native wrapper once, then zeroes the address.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tcJNI.delete_TCDataConversationSummaryPointerWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The summary's address is read through getCPtr, so a null summary becomes address 0. The result
   * is owned by this wrapper.
   */
  public TCDataConversationSummaryPointerWrapper(TCDataConversationSummary data) {
    this(tcJNI.new_TCDataConversationSummaryPointerWrapper(TCDataConversationSummary.getCPtr(data), data), true);
  }
  
  /**
   * Returns a new TCDataConversationSummary that owns its address, or null when the native side
   * returns 0.
   */
  public TCDataConversationSummary getPtr() {
    long cPtr = tcJNI.TCDataConversationSummaryPointerWrapper_getPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new TCDataConversationSummary(cPtr, true);
  }
  
}
