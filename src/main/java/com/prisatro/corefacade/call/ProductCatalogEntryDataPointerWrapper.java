/*
 * Holds a native wrapper object around a ProductCatalogEntryData address; built from an entry it
 * owns that wrapper, and getPtr returns a new owning entry for the wrapped address, or null for 0.
 */
package com.prisatro.corefacade.call;

public class ProductCatalogEntryDataPointerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ProductCatalogEntryDataPointerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProductCatalogEntryDataPointerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native delete and the address zeroed, so later calls and
   * finalization do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callJNI.delete_ProductCatalogEntryDataPointerWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ProductCatalogEntryDataPointerWrapper(ProductCatalogEntryData ptr) {
    this(callJNI.new_ProductCatalogEntryDataPointerWrapper(ProductCatalogEntryData.getCPtr(ptr), ptr), true);
  }

  public ProductCatalogEntryData getPtr() {
    long cPtr = callJNI.ProductCatalogEntryDataPointerWrapper_getPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new ProductCatalogEntryData(cPtr, true);
  }

}
