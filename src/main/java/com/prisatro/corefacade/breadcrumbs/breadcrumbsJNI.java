/*
 * Native entry points behind BreadLoaf. BreadLoaf_get returns a raw address, with 0 meaning there
 * is no object; the other methods take that address plus the wrapper, and receive locations as int
 * codes.
 */
package com.prisatro.corefacade.breadcrumbs;

public class breadcrumbsJNI {
  public final static native void delete_BreadLoaf(long jarg1);
  public final static native void BreadLoaf_setTransitionExtra(long jarg1, BreadLoaf jarg1_, String jarg2);
  public final static native void BreadLoaf_dropACrumb(long jarg1, BreadLoaf jarg1_, int jarg2);
  public final static native void BreadLoaf_pushStateAndDrop(long jarg1, BreadLoaf jarg1_, int jarg2);
  public final static native void BreadLoaf_popState(long jarg1, BreadLoaf jarg1_);
  public final static native long BreadLoaf_get();
}
