/*
 * Reads the optional local currency code and label of a native price object through callJNI,
 * addressed by swigCPtr; each getter has a has partner that tells whether the field is set.
 */
package com.prisatro.corefacade.call;

public class PriceData {
  private long swigCPtr;
  private boolean swigCMemOwnBase;

  public PriceData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwnBase = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PriceData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Passes the address to the native delete only when this wrapper owns it, then zeroes swigCPtr
   * so repeated calls and finalization are no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnBase) {
        swigCMemOwnBase = false;
        callJNI.delete_PriceData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getLocalCurrencyCode() {
    return callJNI.PriceData_getLocalCurrencyCode(swigCPtr, this);
  }

  public boolean hasLocalCurrencyCode() {
    return callJNI.PriceData_hasLocalCurrencyCode(swigCPtr, this);
  }

  public String getLabel() {
    return callJNI.PriceData_getLabel(swigCPtr, this);
  }

  public boolean hasLabel() {
    return callJNI.PriceData_hasLabel(swigCPtr, this);
  }

}
