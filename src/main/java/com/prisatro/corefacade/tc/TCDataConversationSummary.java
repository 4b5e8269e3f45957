/*
 * Read-only view of a native conversation summary that extends the wrapper for TCDataObject. Each
 * field has a get and a has query, both answered by the native object. Object-valued getters wrap
 * each returned address in a new owning Java wrapper, or return null for 0. The summary keeps its
 * own address and ownership flag apart from the base class, and delete() frees both levels.
 */
package com.prisatro.corefacade.tc;

public class TCDataConversationSummary extends TCDataObject {
  /**
   * Address of this derived native object; the base class holds its own upcast address separately.
   */
  private long swigCPtr;
  /**
   * Ownership of the derived address only, kept separate from the base-class flag.
   */
  private boolean swigCMemOwnDerived;
  
  public TCDataConversationSummary(long cPtr, boolean cMemoryOwn) {
    // The base class is handed the upcast address as an owned object, whatever cMemoryOwn says,
    // because the upcast pointer belongs to it alone.
    super(tcJNI.TCDataConversationSummary_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TCDataConversationSummary obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the derived native object first, if owned, then lets the base class release its upcast
   * pointer. Both steps are guarded, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        tcJNI.delete_TCDataConversationSummary(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public boolean isConversationEmpty() {
    return tcJNI.TCDataConversationSummary_isConversationEmpty(swigCPtr, this);
  }
  
  public String getConversationId() {
    return tcJNI.TCDataConversationSummary_getConversationId(swigCPtr, this);
  }
  
  public boolean hasConversationId() {
    return tcJNI.TCDataConversationSummary_hasConversationId(swigCPtr, this);
  }
  
  public boolean getIsGroupChat() {
    return tcJNI.TCDataConversationSummary_getIsGroupChat(swigCPtr, this);
  }
  
  public boolean hasIsGroupChat() {
    return tcJNI.TCDataConversationSummary_hasIsGroupChat(swigCPtr, this);
  }
  
  /**
   * Each call creates a fresh owning TCDataContact; a 0 address gives null.
   */
  public TCDataContact getPeer() {
    long cPtr = tcJNI.TCDataConversationSummary_getPeer(swigCPtr, this);
    return (cPtr == 0) ? null : new TCDataContact(cPtr, true);
  }
  
  public boolean hasPeer() {
    return tcJNI.TCDataConversationSummary_hasPeer(swigCPtr, this);
  }
  
  /**
   * Each call returns a new owning vector wrapper, or null when the native side gives 0.
   */
  public TCDataContactVector getGroupMembers() {
    long cPtr = tcJNI.TCDataConversationSummary_getGroupMembers(swigCPtr, this);
    return (cPtr == 0) ? null : new TCDataContactVector(cPtr, true);
  }
  
  public boolean hasGroupMembers() {
    return tcJNI.TCDataConversationSummary_hasGroupMembers(swigCPtr, this);
  }
  
  public int getUnreadMessageCount() {
    return tcJNI.TCDataConversationSummary_getUnreadMessageCount(swigCPtr, this);
  }
  
  public boolean hasUnreadMessageCount() {
    return tcJNI.TCDataConversationSummary_hasUnreadMessageCount(swigCPtr, this);
  }
  
  /**
   * The last message is returned as a new owning TCDataMessage, or null for address 0.
   */
  public TCDataMessage getLast() {
    long cPtr = tcJNI.TCDataConversationSummary_getLast(swigCPtr, this);
    return (cPtr == 0) ? null : new TCDataMessage(cPtr, true);
  }
  
  public boolean hasLast() {
    return tcJNI.TCDataConversationSummary_hasLast(swigCPtr, this);
  }
  
  public int getGroupConversationStatus() {
    return tcJNI.TCDataConversationSummary_getGroupConversationStatus(swigCPtr, this);
  }
  
  public boolean hasGroupConversationStatus() {
    return tcJNI.TCDataConversationSummary_hasGroupConversationStatus(swigCPtr, this);
  }
  
  public String getGroupName() {
    return tcJNI.TCDataConversationSummary_getGroupName(swigCPtr, this);
  }
  
  public boolean hasGroupName() {
    return tcJNI.TCDataConversationSummary_hasGroupName(swigCPtr, this);
  }
  
  public boolean getIsNotificationOn() {
    return tcJNI.TCDataConversationSummary_getIsNotificationOn(swigCPtr, this);
  }
  
  public boolean hasIsNotificationOn() {
    return tcJNI.TCDataConversationSummary_hasIsNotificationOn(swigCPtr, this);
  }
  
  public boolean getIsATMChat() {
    return tcJNI.TCDataConversationSummary_getIsATMChat(swigCPtr, this);
  }
  
  public boolean hasIsATMChat() {
    return tcJNI.TCDataConversationSummary_hasIsATMChat(swigCPtr, this);
  }
  
  public String getDebugString() {
    return tcJNI.TCDataConversationSummary_getDebugString(swigCPtr, this);
  }
  
  public boolean hasDebugString() {
    return tcJNI.TCDataConversationSummary_hasDebugString(swigCPtr, this);
  }
  
}
