/*
 * Pairs a native holder with a CallEntryData. The constructor that takes an entry creates an owned
 * native holder from the entry's address, and getPtr() reads an address back out of that holder.
 */
package com.prisatro.corefacade.call;

public class CallEntryDataPointerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public CallEntryDataPointerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CallEntryDataPointerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_CallEntryDataPointerWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CallEntryDataPointerWrapper(CallEntryData entryData) {
    this(callJNI.new_CallEntryDataPointerWrapper(CallEntryData.getCPtr(entryData), entryData), true);
  }
  
  public CallEntryData getPtr() {
    long cPtr = callJNI.CallEntryDataPointerWrapper_getPtr(swigCPtr, this);
    // Each call returns a new owning CallEntryData, or null when the address is 0.
    return (cPtr == 0) ? null : new CallEntryData(cPtr, true);
  }
  
}
