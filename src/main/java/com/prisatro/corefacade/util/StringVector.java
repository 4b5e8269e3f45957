/*
 * Keeps the raw native pointer of a wrapped vector so other wrapper code can pass it to native
 * calls.
 */
package com.prisatro.corefacade.util;

/**
 * SWIG wrapper of a native std::vector&lt;std::string&gt;; the native side is not in this tree.
 */
public class StringVector {
  private transient long swigCPtr;

  protected StringVector(long cPtr) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(StringVector obj) {
    // A null wrapper maps to pointer 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
