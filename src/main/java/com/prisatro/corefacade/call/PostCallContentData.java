/*
 * Wrapper over native post-call content. Getter and has-check pairs are answered by callJNI, and
 * nested records come back as new owning wrappers.
 */
package com.prisatro.corefacade.call;

public class PostCallContentData {
  private long swigCPtr;
  private boolean swigCMemOwnBase;
  
  public PostCallContentData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwnBase = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PostCallContentData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnBase) {
        swigCMemOwnBase = false;
        callJNI.delete_PostCallContentData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CallEntryData getCallEntry() {
    long cPtr = callJNI.PostCallContentData_getCallEntry(swigCPtr, this);
    // Each call makes a new owning CallEntryData; a 0 address gives null.
    return (cPtr == 0) ? null : new CallEntryData(cPtr, true);
  }
  
  public boolean hasCallEntry() {
    return callJNI.PostCallContentData_hasCallEntry(swigCPtr, this);
  }
  
  public int getContentType() {
    // The content type is a raw int code.
    return callJNI.PostCallContentData_getContentType(swigCPtr, this);
  }
  
  public boolean hasContentType() {
    return callJNI.PostCallContentData_hasContentType(swigCPtr, this);
  }
  
  public ProductCatalogEntryData getProduct() {
    long cPtr = callJNI.PostCallContentData_getProduct(swigCPtr, this);
    // Same pattern as getCallEntry(): null for a 0 address, otherwise a new owning
    // ProductCatalogEntryData.
    return (cPtr == 0) ? null : new ProductCatalogEntryData(cPtr, true);
  }
  
  public boolean hasProduct() {
    return callJNI.PostCallContentData_hasProduct(swigCPtr, this);
  }
  
  /**
   * The SKU and market id are plain strings; check hasSku() and hasMarketId() before relying on
   * them.
   */
  public String getSku() {
    return callJNI.PostCallContentData_getSku(swigCPtr, this);
  }
  
  public boolean hasSku() {
    return callJNI.PostCallContentData_hasSku(swigCPtr, this);
  }
  
  public String getMarketId() {
    return callJNI.PostCallContentData_getMarketId(swigCPtr, this);
  }
  
  public boolean hasMarketId() {
    return callJNI.PostCallContentData_hasMarketId(swigCPtr, this);
  }
  
}
