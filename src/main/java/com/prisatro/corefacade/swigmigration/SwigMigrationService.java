/*
 * Wraps a native migration-state service as a Java object that holds the native address and a flag
 * saying whether Java must free it. Each state query or change forwards that address and this
 * wrapper to a matching native entry point in swigmigrationJNI and returns its result unchanged.
 * ENTER_MODE turns the Java choice of how a state is entered into the int the native side expects.
 * Once delete() has run, the stored address is 0 and later calls pass 0 to the native side.
 */
package com.prisatro.corefacade.swigmigration;

public class SwigMigrationService {
  /**
   * Native object address, or 0 once released; getCPtr reads it.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native object; the constructor argument sets it.
   */
  protected boolean swigCMemOwn;
  
  public SwigMigrationService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for a null wrapper, so callers can pass an absent service as a 0 address.
   */
  public static long getCPtr(SwigMigrationService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete() when the garbage collector reclaims the wrapper, so an owned native object is
   * freed even if nobody called delete.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the native object is freed at most once, and only if owned; the
   * address is cleared in both cases, so a second call or the finalizer does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // The flag is cleared before the native free, so the object is not treated as owned any
        // more once deletion has started.
        swigCMemOwn = false;
        swigmigrationJNI.delete_SwigMigrationService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  /**
   * Enum-like class whose ints are fixed at class initialization, because the first value comes
   * from native code and the rest count on from it.
   */
  public static final class ENTER_MODE {
    /**
     * The value is read from the native side, and numbering continues from it: if it returns 0,
     * the constants are 0, 1 and 2.
     */
    public static final ENTER_MODE REPLACE_TOP_STATE = new ENTER_MODE("REPLACE_TOP_STATE", swigmigrationJNI.SwigMigrationService_REPLACE_TOP_STATE_get());
    /**
     * Takes swigNext, which the previous constructor set to the previous value plus one.
     */
    public static final ENTER_MODE PUSH_UPON_TOP_STATE = new ENTER_MODE("PUSH_UPON_TOP_STATE");
    public static final ENTER_MODE PUSH_ROOT_STATE = new ENTER_MODE("PUSH_ROOT_STATE");
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * Fast path: when the value equals its index, as with 0, 1 and 2, it is found directly.
     * Otherwise all constants are scanned, and an unknown value throws IllegalArgumentException.
     */
    public static ENTER_MODE swigToEnum(int swigValue) {
      if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for(int i = 0; i < swigValues.length; i++)
        if(swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + ENTER_MODE.class + " with value " + swigValue);
    }
    
    private ENTER_MODE(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }
    
    private ENTER_MODE(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    /**
     * Alias constructor: shares another constant's value and keeps numbering after it.
     */
    private ENTER_MODE(String swigName, ENTER_MODE swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * These initializers run after the constants above, so the array is filled and swigNext is set
     * back to 0 only once all three constants exist.
     */
    private static ENTER_MODE[] swigValues = { REPLACE_TOP_STATE, PUSH_UPON_TOP_STATE, PUSH_ROOT_STATE };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
  
  /**
   * Overloads differ only in peerStateHoldingId, and each maps to its own native entry point.
   * enterMode must not be null, since its int is read here.
   */
  public boolean enterSwigState(int iState, int iNandleId, SwigMigrationService.ENTER_MODE enterMode, int peerStateHoldingId) {
    return swigmigrationJNI.SwigMigrationService_enterSwigState__SWIG_0(swigCPtr, this, iState, iNandleId, enterMode.swigValue(), peerStateHoldingId);
  }

  public boolean enterSwigState(int iState, int iNandleId, SwigMigrationService.ENTER_MODE enterMode) {
    return swigmigrationJNI.SwigMigrationService_enterSwigState__SWIG_1(swigCPtr, this, iState, iNandleId, enterMode.swigValue());
  }

  public boolean popCurrentState(int expectedState, int expectedNandle) {
    return swigmigrationJNI.SwigMigrationService_popCurrentState__SWIG_0(swigCPtr, this, expectedState, expectedNandle);
  }

  public boolean popCurrentState(int expectedState) {
    return swigmigrationJNI.SwigMigrationService_popCurrentState__SWIG_1(swigCPtr, this, expectedState);
  }

  public boolean popUntilOrPushState(int peerState, int peerNandle) {
    return swigmigrationJNI.SwigMigrationService_popUntilOrPushState(swigCPtr, this, peerState, peerNandle);
  }

  public boolean isSwigStateUnderneathTop() {
    return swigmigrationJNI.SwigMigrationService_isSwigStateUnderneathTop(swigCPtr, this);
  }

  public boolean isSwigStateOnTop() {
    return swigmigrationJNI.SwigMigrationService_isSwigStateOnTop(swigCPtr, this);
  }

  public int getStateUnderneathTop() {
    return swigmigrationJNI.SwigMigrationService_getStateUnderneathTop(swigCPtr, this);
  }

  public int getStateOnTop() {
    return swigmigrationJNI.SwigMigrationService_getStateOnTop(swigCPtr, this);
  }

}
