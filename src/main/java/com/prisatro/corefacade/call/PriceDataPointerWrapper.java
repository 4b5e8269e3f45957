/*
 * Holds a native wrapper around a PriceData address; built from a PriceData it owns that wrapper,
 * and getPtr returns an owning PriceData for the wrapped address, or null for 0.
 */
package com.prisatro.corefacade.call;

public class PriceDataPointerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PriceDataPointerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PriceDataPointerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_PriceDataPointerWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PriceDataPointerWrapper(PriceData ptr) {
    // The Java object goes along with its address so it stays reachable for the native call.
    this(callJNI.new_PriceDataPointerWrapper(PriceData.getCPtr(ptr), ptr), true);
  }

  public PriceData getPtr() {
    long cPtr = callJNI.PriceDataPointerWrapper_getPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new PriceData(cPtr, true);
  }

}
