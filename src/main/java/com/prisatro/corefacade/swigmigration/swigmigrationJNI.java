/*
 * Declares the native entry points that the wrapper classes call; calling one with no native
 * implementation bound throws UnsatisfiedLinkError. Each instance method takes the raw object
 * address followed by the Java wrapper, and then the plain arguments, with enums passed as ints.
 */
package com.prisatro.corefacade.swigmigration;

public class swigmigrationJNI {
  public final static native int SwigMigrationService_REPLACE_TOP_STATE_get();
  /**
   * The __SWIG_0 and __SWIG_1 suffixes pick the long and short Java overloads of the same method.
   */
  public final static native boolean SwigMigrationService_enterSwigState__SWIG_0(long jarg1, SwigMigrationService jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native boolean SwigMigrationService_enterSwigState__SWIG_1(long jarg1, SwigMigrationService jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native boolean SwigMigrationService_popCurrentState__SWIG_0(long jarg1, SwigMigrationService jarg1_, int jarg2, int jarg3);
  public final static native boolean SwigMigrationService_popCurrentState__SWIG_1(long jarg1, SwigMigrationService jarg1_, int jarg2);
  public final static native boolean SwigMigrationService_popUntilOrPushState(long jarg1, SwigMigrationService jarg1_, int jarg2, int jarg3);
  public final static native boolean SwigMigrationService_isSwigStateUnderneathTop(long jarg1, SwigMigrationService jarg1_);
  public final static native boolean SwigMigrationService_isSwigStateOnTop(long jarg1, SwigMigrationService jarg1_);
  public final static native int SwigMigrationService_getStateUnderneathTop(long jarg1, SwigMigrationService jarg1_);
  public final static native int SwigMigrationService_getStateOnTop(long jarg1, SwigMigrationService jarg1_);
  /**
   * Takes only the address, because it frees the native object rather than calling a method on it.
   */
  public final static native void delete_SwigMigrationService(long jarg1);
}
