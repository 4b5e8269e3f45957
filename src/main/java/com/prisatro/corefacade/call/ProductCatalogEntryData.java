/*
 * Exposes a native product catalog entry as optional fields, each fetched on demand through
 * callJNI by the address in swigCPtr, with nothing cached on the Java side. Every getter has a has
 * partner that reports whether the field is set, and the price field comes back as its own
 * PriceData wrapper.
 */
package com.prisatro.corefacade.call;

import java.math.BigInteger;

public class ProductCatalogEntryData {
  private long swigCPtr;
  /**
   * When true, delete passes the address to delete_ProductCatalogEntryData; the (long, boolean)
   * constructor takes this flag from its caller, so an address the caller does not own must be
   * wrapped with false.
   */
  private boolean swigCMemOwnBase;

  public ProductCatalogEntryData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwnBase = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets native calls accept a possibly null entry: null maps to address 0.
   */
  public static long getCPtr(ProductCatalogEntryData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs at garbage collection as a fallback; an earlier explicit delete has already zeroed the
   * address, so this call then does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two concurrent calls cannot both see ownership and pass the same address to
   * the native delete twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnBase) {
        swigCMemOwnBase = false;
        callJNI.delete_ProductCatalogEntryData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Check hasProductId first; the value this getter yields for an unset field is decided on the
   * native side, not here.
   */
  public long getProductId() {
    return callJNI.ProductCatalogEntryData_getProductId(swigCPtr, this);
  }

  public boolean hasProductId() {
    return callJNI.ProductCatalogEntryData_hasProductId(swigCPtr, this);
  }

  public String getSKU() {
    return callJNI.ProductCatalogEntryData_getSKU(swigCPtr, this);
  }

  public boolean hasSKU() {
    return callJNI.ProductCatalogEntryData_hasSKU(swigCPtr, this);
  }

  public String getProductName() {
    return callJNI.ProductCatalogEntryData_getProductName(swigCPtr, this);
  }

  public boolean hasProductName() {
    return callJNI.ProductCatalogEntryData_hasProductName(swigCPtr, this);
  }

  public String getProductDescription() {
    return callJNI.ProductCatalogEntryData_getProductDescription(swigCPtr, this);
  }

  public boolean hasProductDescription() {
    return callJNI.ProductCatalogEntryData_hasProductDescription(swigCPtr, this);
  }

  public String getCategoryKey() {
    return callJNI.ProductCatalogEntryData_getCategoryKey(swigCPtr, this);
  }

  public boolean hasCategoryKey() {
    return callJNI.ProductCatalogEntryData_hasCategoryKey(swigCPtr, this);
  }

  public String getCategory() {
    return callJNI.ProductCatalogEntryData_getCategory(swigCPtr, this);
  }

  public boolean hasCategory() {
    return callJNI.ProductCatalogEntryData_hasCategory(swigCPtr, this);
  }

  public int getMarketId() {
    return callJNI.ProductCatalogEntryData_getMarketId(swigCPtr, this);
  }

  public boolean hasMarketId() {
    return callJNI.ProductCatalogEntryData_hasMarketId(swigCPtr, this);
  }

  public String getProductMarketId() {
    return callJNI.ProductCatalogEntryData_getProductMarketId(swigCPtr, this);
  }

  public boolean hasProductMarketId() {
    return callJNI.ProductCatalogEntryData_hasProductMarketId(swigCPtr, this);
  }

  public String getExternalMarketId() {
    return callJNI.ProductCatalogEntryData_getExternalMarketId(swigCPtr, this);
  }

  public boolean hasExternalMarketId() {
    return callJNI.ProductCatalogEntryData_hasExternalMarketId(swigCPtr, this);
  }

  /**
   * Begin and end times come back as BigInteger, so callers must not assume they fit in a long.
   */
  public BigInteger getBeginTime() {
    return callJNI.ProductCatalogEntryData_getBeginTime(swigCPtr, this);
  }

  public boolean hasBeginTime() {
    return callJNI.ProductCatalogEntryData_hasBeginTime(swigCPtr, this);
  }

  public BigInteger getEndTime() {
    return callJNI.ProductCatalogEntryData_getEndTime(swigCPtr, this);
  }

  public boolean hasEndTime() {
    return callJNI.ProductCatalogEntryData_hasEndTime(swigCPtr, this);
  }

  public int getLeaseDuration() {
    return callJNI.ProductCatalogEntryData_getLeaseDuration(swigCPtr, this);
  }

  public boolean hasLeaseDuration() {
    return callJNI.ProductCatalogEntryData_hasLeaseDuration(swigCPtr, this);
  }

  /**
   * Returns null when the native side gives address 0; otherwise a new PriceData marked as owner,
   * so its delete passes that address to delete_PriceData, and each call yields a separate
   * wrapper.
   */
  public PriceData getPrice() {
    long cPtr = callJNI.ProductCatalogEntryData_getPrice(swigCPtr, this);
    return (cPtr == 0) ? null : new PriceData(cPtr, true);
  }

  /**
   * Use this for presence; getPrice returning null only reflects a 0 address.
   */
  public boolean hasPrice() {
    return callJNI.ProductCatalogEntryData_hasPrice(swigCPtr, this);
  }

  public long getSortOrder() {
    return callJNI.ProductCatalogEntryData_getSortOrder(swigCPtr, this);
  }

  public boolean hasSortOrder() {
    return callJNI.ProductCatalogEntryData_hasSortOrder(swigCPtr, this);
  }

  public boolean getPurchased() {
    return callJNI.ProductCatalogEntryData_getPurchased(swigCPtr, this);
  }

  public boolean hasPurchased() {
    return callJNI.ProductCatalogEntryData_hasPurchased(swigCPtr, this);
  }

  public String getImagePath() {
    return callJNI.ProductCatalogEntryData_getImagePath(swigCPtr, this);
  }

  public boolean hasImagePath() {
    return callJNI.ProductCatalogEntryData_hasImagePath(swigCPtr, this);
  }

  public String getCategorySubkey() {
    return callJNI.ProductCatalogEntryData_getCategorySubkey(swigCPtr, this);
  }

  public boolean hasCategorySubkey() {
    return callJNI.ProductCatalogEntryData_hasCategorySubkey(swigCPtr, this);
  }

  public String getPriceId() {
    return callJNI.ProductCatalogEntryData_getPriceId(swigCPtr, this);
  }

  public boolean hasPriceId() {
    return callJNI.ProductCatalogEntryData_hasPriceId(swigCPtr, this);
  }

}
