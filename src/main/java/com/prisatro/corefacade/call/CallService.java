/*
 * Wrapper over a native service that registers and clears CallHandler objects under a given name.
 */
package com.prisatro.corefacade.call;

public class CallService {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public CallService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CallService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_CallService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String registerCallHandler(String namespName, CallHandler handler) {
    // Passes both the handler's address (0 for null) and the handler itself; the returned string
    // comes straight from native code.
    return callJNI.CallService_registerCallHandler(swigCPtr, this, namespName, CallHandler.getCPtr(handler), handler);
  }
  
  public void clearCallHandler(String namespName, CallHandler handler) {
    callJNI.CallService_clearCallHandler(swigCPtr, this, namespName, CallHandler.getCPtr(handler), handler);
  }
  
}
