/*
 * Defines a fixed set of post-call popup kinds as an int-backed constant class whose numbers must
 * line up with a native enumeration. The first constant takes its number from a native getter, and
 * each later constant counts up from it through the shared static counter swigNext. swigValues
 * keeps the constants in declaration order so swigToEnum can turn a native int back into its Java
 * constant. toString returns the constant's own name rather than its number.
 */
package com.prisatro.corefacade.PSTNOut;

public final class PostCallPopupType {
  
  /**
   * Only this constant reads its number from the native side; the constructor also seeds swigNext,
   * so if this returns N, NO_ANSWER becomes N+1, CONNECTION_FAILED N+2, and so on.
   */
  public final static PostCallPopupType POST_CALL_POPUP_SUCCESS_SHARE_WITH_FRIENDS = new PostCallPopupType("POST_CALL_POPUP_SUCCESS_SHARE_WITH_FRIENDS", pstnoutJNI.POST_CALL_POPUP_SUCCESS_SHARE_WITH_FRIENDS_get());
  public final static PostCallPopupType POST_CALL_POPUP_NO_ANSWER = new PostCallPopupType("POST_CALL_POPUP_NO_ANSWER");
  public final static PostCallPopupType POST_CALL_POPUP_CONNECTION_FAILED = new PostCallPopupType("POST_CALL_POPUP_CONNECTION_FAILED");
  public final static PostCallPopupType POST_CALL_POPUP_LOW_BALANCE = new PostCallPopupType("POST_CALL_POPUP_LOW_BALANCE");
  public final static PostCallPopupType POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED = new PostCallPopupType("POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED");
  public final static PostCallPopupType POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_DISABLED = new PostCallPopupType("POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_DISABLED");
  public final static PostCallPopupType POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED_NO_OFFERWALL = new PostCallPopupType("POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED_NO_OFFERWALL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * First tries the value as an array index, which works when numbers match positions (the first
   * constant is 0); otherwise it scans every entry, and if none matches it throws
   * IllegalArgumentException. Example: with a first value of 5, NO_ANSWER is 6, index 6 is out of
   * range, and the scan returns swigValues[1].
   */
  public static PostCallPopupType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PostCallPopupType.class + " with value " + swigValue);
  }

  private PostCallPopupType(String swigName) {
    this.swigName = swigName;
    // Takes the next number in sequence and advances the counter, so declaration order fixes each
    // value.
    this.swigValue = swigNext++;
  }

  private PostCallPopupType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Restarts the sequence after an explicit number, so constants declared after this one
    // continue from swigValue+1.
    swigNext = swigValue+1;
  }

  /**
   * Aliases another constant's number and continues numbering after it.
   */
  private PostCallPopupType(String swigName, PostCallPopupType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Static fields initialise in text order, so every constant above already exists here; the array
   * order must match declaration order for the index fast path in swigToEnum.
   */
  private static PostCallPopupType[] swigValues = { POST_CALL_POPUP_SUCCESS_SHARE_WITH_FRIENDS, POST_CALL_POPUP_NO_ANSWER, POST_CALL_POPUP_CONNECTION_FAILED, POST_CALL_POPUP_LOW_BALANCE, POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED, POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_DISABLED, POST_CALL_POPUP_OUT_OF_MINUTES_TOP_UP_ENABLED_NO_OFFERWALL };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
