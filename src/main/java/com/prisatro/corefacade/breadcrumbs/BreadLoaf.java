/*
 * Wraps a native breadcrumb object reached through get(). That method builds its wrappers as
 * non-owning, so their delete() and finalize() only forget the address. The crumb methods pass a
 * UILocation across as its integer swigValue().
 */
package com.prisatro.corefacade.breadcrumbs;

public class BreadLoaf {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public BreadLoaf(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(BreadLoaf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        breadcrumbsJNI.delete_BreadLoaf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setTransitionExtra(String transitionExtra) {
    breadcrumbsJNI.BreadLoaf_setTransitionExtra(swigCPtr, this, transitionExtra);
  }
  
  public void dropACrumb(UILocation uiLocation) {
    // A null uiLocation throws NullPointerException here, before any native call is made.
    breadcrumbsJNI.BreadLoaf_dropACrumb(swigCPtr, this, uiLocation.swigValue());
  }
  
  public void pushStateAndDrop(UILocation uiLocation) {
    breadcrumbsJNI.BreadLoaf_pushStateAndDrop(swigCPtr, this, uiLocation.swigValue());
  }
  
  public void popState() {
    breadcrumbsJNI.BreadLoaf_popState(swigCPtr, this);
  }
  
  public static BreadLoaf get() {
    long cPtr = breadcrumbsJNI.BreadLoaf_get();
    // Each call builds a new wrapper; a 0 address yields null, so callers must check before use.
    return (cPtr == 0) ? null : new BreadLoaf(cPtr, false);
  }
  
}
