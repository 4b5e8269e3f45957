/*
 * Wrapper over a native call record. Each field has a getter paired with a has-check, and callJNI
 * answers both from the address in swigCPtr. PostCallContentData.getCallEntry() and
 * CallEntryDataPointerWrapper.getPtr() create owning instances, so delete() or finalize() frees
 * the native record, and does so only once.
 */
package com.prisatro.corefacade.call;

import java.math.BigInteger;

public class CallEntryData {
  private long swigCPtr;
  /**
   * Private, unlike the protected flag in the other wrappers, so subclasses cannot change
   * ownership directly; delete() clears it before freeing.
   */
  private boolean swigCMemOwnBase;
  
  public CallEntryData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwnBase = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CallEntryData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Safe to repeat: after the first call the address is 0, and nothing is freed again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnBase) {
        swigCMemOwnBase = false;
        callJNI.delete_CallEntryData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String getAccountId() {
    return callJNI.CallEntryData_getAccountId(swigCPtr, this);
  }
  
  /**
   * What a getter returns for an absent field is decided on the native side, so call the matching
   * has-method first whenever absence matters.
   */
  public boolean hasAccountId() {
    return callJNI.CallEntryData_hasAccountId(swigCPtr, this);
  }
  
  public String getDisplayName() {
    return callJNI.CallEntryData_getDisplayName(swigCPtr, this);
  }
  
  public boolean hasDisplayName() {
    return callJNI.CallEntryData_hasDisplayName(swigCPtr, this);
  }
  
  public String getPhoneNumber() {
    return callJNI.CallEntryData_getPhoneNumber(swigCPtr, this);
  }
  
  public boolean hasPhoneNumber() {
    return callJNI.CallEntryData_hasPhoneNumber(swigCPtr, this);
  }
  
  /**
   * The call type is a raw int code; nothing on this side maps it to an enum.
   */
  public int getCallType() {
    return callJNI.CallEntryData_getCallType(swigCPtr, this);
  }
  
  public boolean hasCallType() {
    return callJNI.CallEntryData_hasCallType(swigCPtr, this);
  }
  
  /**
   * The start time comes back as a BigInteger rather than a long; convert it with longValue() only
   * when the value is known to fit in a signed 64-bit range.
   */
  public BigInteger getStartTime() {
    return callJNI.CallEntryData_getStartTime(swigCPtr, this);
  }
  
  public boolean hasStartTime() {
    return callJNI.CallEntryData_hasStartTime(swigCPtr, this);
  }
  
  public int getDuration() {
    return callJNI.CallEntryData_getDuration(swigCPtr, this);
  }
  
  public boolean hasDuration() {
    return callJNI.CallEntryData_hasDuration(swigCPtr, this);
  }
  
  /**
   * The device contact id is a long, unlike the string ids of the other fields.
   */
  public long getDeviceContactId() {
    return callJNI.CallEntryData_getDeviceContactId(swigCPtr, this);
  }
  
  public boolean hasDeviceContactId() {
    return callJNI.CallEntryData_hasDeviceContactId(swigCPtr, this);
  }
  
  public String getFirstName() {
    return callJNI.CallEntryData_getFirstName(swigCPtr, this);
  }
  
  public boolean hasFirstName() {
    return callJNI.CallEntryData_hasFirstName(swigCPtr, this);
  }
  
  public String getLastName() {
    return callJNI.CallEntryData_getLastName(swigCPtr, this);
  }
  
  public boolean hasLastName() {
    return callJNI.CallEntryData_hasLastName(swigCPtr, this);
  }
  
  public String getPeerId() {
    return callJNI.CallEntryData_getPeerId(swigCPtr, this);
  }
  
  public boolean hasPeerId() {
    return callJNI.CallEntryData_hasPeerId(swigCPtr, this);
  }
  
  public String getCallId() {
    return callJNI.CallEntryData_getCallId(swigCPtr, this);
  }
  
  public boolean hasCallId() {
    return callJNI.CallEntryData_hasCallId(swigCPtr, this);
  }
  
  public String getNamePrefix() {
    return callJNI.CallEntryData_getNamePrefix(swigCPtr, this);
  }
  
  public boolean hasNamePrefix() {
    return callJNI.CallEntryData_hasNamePrefix(swigCPtr, this);
  }
  
  public String getMiddleName() {
    return callJNI.CallEntryData_getMiddleName(swigCPtr, this);
  }
  
  public boolean hasMiddleName() {
    return callJNI.CallEntryData_hasMiddleName(swigCPtr, this);
  }
  
  public String getNameSuffix() {
    return callJNI.CallEntryData_getNameSuffix(swigCPtr, this);
  }
  
  public boolean hasNameSuffix() {
    return callJNI.CallEntryData_hasNameSuffix(swigCPtr, this);
  }
  
  public String getHash() {
    return callJNI.CallEntryData_getHash(swigCPtr, this);
  }
  
  public boolean hasHash() {
    return callJNI.CallEntryData_hasHash(swigCPtr, this);
  }
  
}
