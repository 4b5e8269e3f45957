/*
 * Declares the JNI entry points behind the wrapper classes of this package, plus static Java
 * methods that forward to a CallHandler. Each instance native takes the object's native address as
 * a long together with the Java wrapper that holds it. Getters of nested objects return a raw
 * address that the caller wraps, and each delete_ function takes only an address. The static
 * initializer runs swig_module_init once when the class is initialized, which happens before any
 * static method here first runs.
 */
package com.prisatro.corefacade.call;

import java.math.BigInteger;

/**
 * Holds no state; every member is static, so the class serves only as a namespace for the
 * bindings.
 */
public class callJNI {
  /**
   * CallEntryData getters: the long is the entry's address and the CallEntryData argument is its
   * wrapper, passed so that object stays reachable for the length of the call.
   */
  public final static native String CallEntryData_getAccountId(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getCallId(long jarg1, CallEntryData jarg1_);
  public final static native int CallEntryData_getCallType(long jarg1, CallEntryData jarg1_);
  public final static native long CallEntryData_getDeviceContactId(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getDisplayName(long jarg1, CallEntryData jarg1_);
  public final static native int CallEntryData_getDuration(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getFirstName(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getHash(long jarg1, CallEntryData jarg1_);
  /**
   * The start time comes back as a BigInteger rather than a long.
   */
  public final static native BigInteger CallEntryData_getStartTime(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getLastName(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getMiddleName(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getNamePrefix(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getNameSuffix(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getPeerId(long jarg1, CallEntryData jarg1_);
  public final static native String CallEntryData_getPhoneNumber(long jarg1, CallEntryData jarg1_);
  /**
   * Presence checks paired one for one with the fifteen getters above; a getter's result alone
   * does not show whether the field is set.
   */
  public final static native boolean CallEntryData_hasAccountId(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasCallId(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasCallType(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasDeviceContactId(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasDisplayName(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasDuration(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasFirstName(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasHash(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasStartTime(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasLastName(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasMiddleName(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasNamePrefix(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasNameSuffix(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasPeerId(long jarg1, CallEntryData jarg1_);
  public final static native boolean CallEntryData_hasPhoneNumber(long jarg1, CallEntryData jarg1_);
  /**
   * Like each delete_ native here it takes just an address; PriceData, ProductCatalogEntryData and
   * the pointer wrappers call theirs only while they own it, after clearing their ownership flag.
   */
  public final static native void delete_CallEntryData(long jarg1);
  /**
   * Builds a native wrapper around an entry address and returns the wrapper's own address; getPtr
   * reads the wrapped address back.
   */
  public final static native long new_CallEntryDataPointerWrapper(long jarg1, CallEntryData jarg1_);
  public final static native long CallEntryDataPointerWrapper_getPtr(long jarg1, CallEntryDataPointerWrapper jarg1_);
  public final static native void delete_CallEntryDataPointerWrapper(long jarg1);
  /**
   * Both take the service address, a String and a CallHandler address with its Java object;
   * register returns a String whose content is set natively.
   */
  public final static native void CallService_clearCallHandler(long jarg1, CallService jarg1_, String jarg2, long jarg3, CallHandler jarg3_);
  public final static native String CallService_registerCallHandler(long jarg1, CallService jarg1_, String jarg2, long jarg3, CallHandler jarg3_);
  public final static native void delete_CallService(long jarg1);
  /**
   * Native entries for the three CallHandler callbacks; onEndWithPostCall takes the address of a
   * PostCallContentDataPointerWrapper along with its Java object.
   */
  public final static native void CallHandler_onEnd(long jarg1, CallHandler jarg1_);
  public final static native void CallHandler_onEndWithFailedToConnect(long jarg1, CallHandler jarg1_, String jarg2, String jarg3);
  public final static native void CallHandler_onEndWithPostCall(long jarg1, CallHandler jarg1_, long jarg2, PostCallContentDataPointerWrapper jarg2_);
  /**
   * The same three callbacks with identical parameters under separate entry names.
   */
  public final static native void CallHandler_onEndSwigExplicitCallHandler(long jarg1, CallHandler jarg1_);
  public final static native void CallHandler_onEndWithFailedToConnectSwigExplicitCallHandler(long jarg1, CallHandler jarg1_, String jarg2, String jarg3);
  public final static native void CallHandler_onEndWithPostCallSwigExplicitCallHandler(long jarg1, CallHandler jarg1_, long jarg2, PostCallContentDataPointerWrapper jarg2_);
  public final static native long new_CallHandler();
  public final static native void delete_CallHandler(long jarg1);
  /**
   * Connect receives the Java handler together with a native address and two flags, mem_own and
   * weak_global; change_ownership passes one take_or_release flag for an existing handler.
   */
  public final static native void CallHandler_director_connect(CallHandler obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CallHandler_change_ownership(CallHandler obj, long cptr, boolean take_or_release);
  /**
   * The call entry and product getters return raw native addresses for the caller to wrap; the
   * other getters return their values directly.
   */
  public final static native long PostCallContentData_getCallEntry(long jarg1, PostCallContentData jarg1_);
  public final static native String PostCallContentData_getMarketId(long jarg1, PostCallContentData jarg1_);
  public final static native long PostCallContentData_getProduct(long jarg1, PostCallContentData jarg1_);
  public final static native String PostCallContentData_getSku(long jarg1, PostCallContentData jarg1_);
  public final static native int PostCallContentData_getContentType(long jarg1, PostCallContentData jarg1_);
  /**
   * Presence checks for the five PostCallContentData fields read above.
   */
  public final static native boolean PostCallContentData_hasCallEntry(long jarg1, PostCallContentData jarg1_);
  public final static native boolean PostCallContentData_hasMarketId(long jarg1, PostCallContentData jarg1_);
  public final static native boolean PostCallContentData_hasProduct(long jarg1, PostCallContentData jarg1_);
  public final static native boolean PostCallContentData_hasSku(long jarg1, PostCallContentData jarg1_);
  public final static native boolean PostCallContentData_hasContentType(long jarg1, PostCallContentData jarg1_);
  public final static native void delete_PostCallContentData(long jarg1);
  public final static native long new_PostCallContentDataPointerWrapper(long jarg1, PostCallContentData jarg1_);
  public final static native long PostCallContentDataPointerWrapper_getPtr(long jarg1, PostCallContentDataPointerWrapper jarg1_);
  public final static native void delete_PostCallContentDataPointerWrapper(long jarg1);
  /**
   * PriceData has two optional string fields, each with a getter and a presence check.
   */
  public final static native String PriceData_getLocalCurrencyCode(long jarg1, PriceData jarg1_);
  public final static native boolean PriceData_hasLocalCurrencyCode(long jarg1, PriceData jarg1_);
  public final static native String PriceData_getLabel(long jarg1, PriceData jarg1_);
  public final static native boolean PriceData_hasLabel(long jarg1, PriceData jarg1_);
  public final static native void delete_PriceData(long jarg1);
  public final static native long new_PriceDataPointerWrapper(long jarg1, PriceData jarg1_);
  public final static native long PriceDataPointerWrapper_getPtr(long jarg1, PriceDataPointerWrapper jarg1_);
  public final static native void delete_PriceDataPointerWrapper(long jarg1);
  /**
   * ProductCatalogEntryData getters; getPrice returns a price address, which
   * ProductCatalogEntryData.getPrice wraps as an owning PriceData, or null when it is 0.
   */
  public final static native long ProductCatalogEntryData_getProductId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getSKU(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getProductName(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getProductDescription(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getCategoryKey(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getCategory(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native int ProductCatalogEntryData_getMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getProductMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getExternalMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  /**
   * Begin and end times use BigInteger, so their range is not bounded by a Java long.
   */
  public final static native BigInteger ProductCatalogEntryData_getBeginTime(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native BigInteger ProductCatalogEntryData_getEndTime(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native int ProductCatalogEntryData_getLeaseDuration(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native long ProductCatalogEntryData_getPrice(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native long ProductCatalogEntryData_getSortOrder(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_getPurchased(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getImagePath(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getCategorySubkey(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native String ProductCatalogEntryData_getPriceId(long jarg1, ProductCatalogEntryData jarg1_);
  /**
   * Presence checks matching the eighteen getters above, field for field.
   */
  public final static native boolean ProductCatalogEntryData_hasProductId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasSKU(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasProductName(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasProductDescription(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasCategoryKey(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasCategory(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasProductMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasExternalMarketId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasBeginTime(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasEndTime(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasLeaseDuration(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasPrice(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasSortOrder(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasPurchased(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasImagePath(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasCategorySubkey(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native boolean ProductCatalogEntryData_hasPriceId(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native void delete_ProductCatalogEntryData(long jarg1);
  /**
   * Follows the same create, read back and delete pattern as the other pointer-wrapper entries.
   */
  public final static native long new_ProductCatalogEntryDataPointerWrapper(long jarg1, ProductCatalogEntryData jarg1_);
  public final static native long ProductCatalogEntryDataPointerWrapper_getPtr(long jarg1, ProductCatalogEntryDataPointerWrapper jarg1_);
  public final static native void delete_ProductCatalogEntryDataPointerWrapper(long jarg1);

  /**
   * Static forwarders into a Java CallHandler: each passes its arguments to the matching method of
   * self, so a subclass override of that method is what runs.
   */
  public static void SwigDirector_CallHandler_onEnd(CallHandler self) {
    self.onEnd();
  }
  public static void SwigDirector_CallHandler_onEndWithFailedToConnect(CallHandler self, String jarg1, String jarg2) {
    self.onEndWithFailedToConnect(jarg1, jarg2);
  }
  /**
   * Wraps the incoming address with ownership false, so deleting or collecting this wrapper never
   * passes that address to delete_PostCallContentDataPointerWrapper; the handler gets a fresh
   * wrapper on each call.
   */
  public static void SwigDirector_CallHandler_onEndWithPostCall(CallHandler self, long jarg1) {
    self.onEndWithPostCall(new PostCallContentDataPointerWrapper(jarg1, false));
  }
  /**
   * Private, so only the static initializer below calls it.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
