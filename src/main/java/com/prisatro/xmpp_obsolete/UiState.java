/*
 * Defines an enumeration of user-interface states as a protocol-buffer enum, along with the
 * runtime descriptor that describes it. The static initializer builds a file descriptor once, when
 * the outer class loads, and stores it in a static field. The nested enum reaches its own
 * descriptor through that field by taking the first enum type of the file. Each constant carries
 * two numbers: its declaration position, which indexes descriptor values and the VALUES array, and
 * its wire number, which getNumber, valueOf(int) and the lookup map use. The switch, the VALUES
 * array and the number constants must stay aligned with the declaration order, or the two kinds of
 * lookup return different constants.
 */
package com.prisatro.xmpp_obsolete;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Holder class with only static members; it owns the built file descriptor and nests the enum type
 * whose descriptor is read from it.
 */
public final class UiState {
  /**
   * Private so the class cannot be instantiated; callers use the static members directly.
   */
  private UiState() {}
  /**
   * The body is empty, so the registry passed in comes back unchanged; calling it is harmless when
   * several files register into one shared registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Each constant stores a declaration index and a wire number; the two are equal up to index 36
   * and then diverge, so code must never use ordinal-like positions where a wire number is
   * expected.
   */
  public enum UIStateType
      implements ProtocolMessageEnum {
    /**
     * Constructor arguments are (index, value): index is the position in declaration order and
     * must match this constant's slot in VALUES; value is the number used by getNumber and
     * valueOf(int).
     */
    UI_INIT_STATE(0, 0),
    UI_LOGIN_ERROR_STATE(1, 1),
    UI_LOGIN_NOTIFICATION_STATE(2, 2),
    UI_LOGIN_NOTIFICATION_USER_ACCEPTED_STATE(3, 3),
    UI_LOGIN_STATE(4, 4),
    UI_MAKE_PREMIUM_CALL_STATE(5, 5),
    UI_LOGIN_COMPLETED_STATE(6, 6),
    UI_SET_PERSONAL_INFO_STATE(7, 7),
    UI_PROC_PUSH_NOTIFICATION_STATE(8, 8),
    UI_PROC_PUSH_NOTIFICATION_USER_ACCEPTED_STATE(9, 9),
    UI_SEND_PRISATRO_INVITATION_STATE(10, 10),
    UI_SEND_CALL_INVITATION_STATE(11, 11),
    UI_CALL_RECEIVED_STATE(12, 12),
    UI_SENT_CALL_ACCEPTED_STATE(13, 13),
    UI_CALL_ACCEPTED_STATE(14, 14),
    UI_CALL_AUDIO_IN_INITIALIZATION_STATE(15, 15),
    UI_CALL_STATE(16, 16),
    UI_CALL_AUDIO_IN_PROGRESS_STATE(17, 17),
    UI_CALL_VIDEO_IN_INITIALIZATION_STATE(18, 18),
    UI_CALL_AVIDEO_IN_PROGRESS_STATE(19, 19),
    UI_CALL_AUDIO_2WAY_VIDEO_IN_PROGRESS_STATE(20, 20),
    UI_CALL_DISCONNECTING_STATE(21, 21),
    UI_MISSED_CALL_STATE(22, 22),
    UI_CALL_ERROR_STATE(23, 23),
    UI_PREPARE_REGISTER_USER_STATE(24, 24),
    UI_REGISTER_USER_STATE(25, 25),
    UI_ONE_CLICK_REGISTER_USER_STATE(26, 26),
    UI_ONE_CLICK_TRANSIT_REGISTER_USER_STATE(27, 27),
    UI_FB_DID_LOGIN_STATE(28, 28),
    UI_REGISTER_VALIDATION_STATE(29, 29),
    UI_CHANNEL_READY_STATE(30, 30),
    UI_VSESSION_ESTABLISHED_STATE(31, 31),
    UI_INVITE_MAIN_STATE(32, 32),
    UI_SETTINGS_STATE(33, 33),
    UI_INVITE_COMPOSER_STATE(34, 34),
    UI_INVITE_SMS_RUN_STATE(35, 35),
    UI_INVITE_ADD_NEW_CONTACT_STATE(36, 36),
    /**
     * From here on, the wire number runs one ahead of the index because 37 is skipped: this
     * constant has index 37 and value 38, and valueOf(37) finds no case and returns null.
     */
    UI_PERSONAL_INFO_VALIDATION_STATE(37, 38),
    UI_UPDATE_REQUIRED_STATE(38, 39),
    UI_INVITE_CONTACT_STATE(39, 40),
    UI_CALL_LOG_STATE(40, 41),
    UI_CONTACT_SEARCH_MAIN_STATE(41, 42),
    UI_CONTACT_SEARCH_BY_PHONENUMBER_STATE(42, 43),
    UI_CONTACT_SEARCH_BY_EMAIL_STATE(43, 44),
    UI_CONTACT_SEARCH_EMAIL_RESULT_STATE(44, 45),
    UI_CONTACT_SEARCH_PHONENUMBER_RESULT_STATE(45, 46),
    UI_REGISTRATION_REQUIRED(46, 47),
    UI_REGISTRATION_SMS_SENT(47, 48),
    UI_REGISTRATION_EMAIL_CODE_REQUIRED(48, 49),
    UI_REGISTRATION_PUSH_CODE_REQUIRED(49, 50),
    UI_REGISTRATION_SMS_CODE_REQUIRED(50, 51),
    UI_REGISTRATION_CODE_REQUIRED(51, 52),
    UI_REGISTRATION_CODE_REQUIRED_ACCOUNT_VERIFICATION(52, 53),
    UI_REGISTRATION_CODE_REQUIRED_INPUT(53, 54),
    UI_REGISTRATION_CODE_REQUIRED_REINPUT(54, 55),
    UI_REGISTRATION_LINK_ACCOUNTS(55, 56),
    UI_DISPLAY_APP_LOG_STATE(56, 57),
    UI_RECORD_VIDEO_MAIL_STATE(57, 58),
    UI_POSTCALL_STATE(58, 59),
    UI_PRODUCT_INFO_STATE(59, 60),
    UI_PRODUCT_CATALOG_STATE(60, 61),
    UI_PRODUCT_PURCHASE_STATE(61, 62),
    UI_APPSTORE_STATE(62, 63),
    UI_STORE_STATE(63, 64),
    UI_FACEBOOK_LIKE_STATE(64, 65),
    UI_CONTACT_DETAIL_STATE(65, 66),
    UI_VMAIL_PRODUCT_CATALOG_STATE(66, 67),
    UI_CONVERSATION_STATE(67, 68),
    UI_CONVERSATION_LIST_STATE(68, 69),
    UI_PLAY_VIDEO_MESSAGE_STATE(69, 70),
    UI_PLAY_SPOTIFY_MESSAGE_STATE(70, 71),
    UI_SELECT_CONTACT_TYPE(71, 72),
    UI_SMS_COMPOSE_TYPE(72, 73),
    UI_TAKE_PICTURE_STATE(73, 74),
    UI_CHOOSE_PICTURE_STATE(74, 75),
    UI_POST_PROCESS_PICTURE_STATE(75, 76),
    UI_PHOTO_EDITOR_PICTURE_STATE(76, 77),
    UI_VIEW_PICTURE_STATE(77, 78),
    UI_GALLERY_STATE(78, 79),
    UI_GAME_IN_CALL_STATE(79, 80),
    UI_CHOOSING_VIDEO_STATE(80, 81),
    UI_CHOSEN_VIDEO_STATE(81, 82),
    UI_SOCIAL_STATE(82, 83),
    UI_CONVERSATION_SETTINGS_STATE(83, 84),
    UI_POST_REGISTRATION_STATE(84, 85),
    UI_CHOOSE_MEDIA_STATE(85, 86),
    UI_VIDEO_EDITOR_STATE(86, 87),
    UI_SOCIAL_TAB_STATE(87, 88),
    UI_TC_LOCKSCREEN_STATE(88, 89),
    UI_CHANNELS_STATE(89, 90),
    UI_CHANNEL_LIST_STATE(90, 91),
    UI_CHANNEL_DETAIL_STATE(91, 92),
    UI_HOME_STATE(92, 93),
    UI_DISCOVER_STATE(93, 94),
    UI_CLOUD_REGISTRATION_STATE(94, 95),
    UI_SOCIAL_DISCOVERY_PAGE_STATE(95, 96),
    UI_SOCIAL_VIEW_PICTURE_PAGE_STATE(96, 97),
    UI_SOCIAL_EIDT_PROFILE_PAGE_STATE(97, 98),
    UI_SOCIAL_DISCOVERY_FILTER_PAGE_STATE(98, 99),
    UI_SOCIAL_DISCOVERY_MAP_PICKER_PAGE_STATE(99, 100),
    UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_RESULT_PAGE_STATE(100, 101),
    UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_MAP_PAGE_STATE(101, 102),
    UI_SOCIAL_DISCOVERY_CAROUSEL_PAGE_STATE(102, 103),
    UI_SOCIAL_POST_DETAIL_PAGE_STATE(103, 104),
    UI_SOCIAL_FRIENDS_OF_FRIEND_PAGE_STATE(104, 105),
    UI_SOCIAL_EDIT_PRIVACY_SETTINGS_PAGE_STATE(105, 106),
    /**
     * The last three constants break the sequence: indices 106, 107 and 108 carry wire numbers
     * 200, 999 and -1, so no wire numbers lie between 107 and 199 or between 201 and 998.
     */
    UI_PSTN_PHONE_VERIFICATION(106, 200),
    UI_SWIG_STATE(107, 999),
    /**
     * Only constant with a negative wire number; getNumber returns -1 for it and valueOf(-1) maps
     * back to it, while its index 108 is still the last slot in VALUES.
     */
    UI_UNKNOWN_STATE(108, -1),
    ;
    
    /**
     * Returns the wire number, not the position; for example, UI_CALL_LOG_STATE yields 41 even
     * though its index is 40.
     */
    public final int getNumber() { return value; }
    
    /**
     * Maps a wire number back to its constant through an explicit switch rather than through
     * VALUES, because wire numbers have gaps and a negative entry and cannot index an array. Any
     * number without a case, such as 37, 107 or 1000, returns null instead of throwing, so callers
     * must check the result for null.
     */
    public static UIStateType valueOf(int value) {
      // Cases are ordered by wire number; each returns the constant whose constructor was given
      // that value.
      switch (value) {
        case 0: return UI_INIT_STATE;
        case 1: return UI_LOGIN_ERROR_STATE;
        case 2: return UI_LOGIN_NOTIFICATION_STATE;
        case 3: return UI_LOGIN_NOTIFICATION_USER_ACCEPTED_STATE;
        case 4: return UI_LOGIN_STATE;
        case 5: return UI_MAKE_PREMIUM_CALL_STATE;
        case 6: return UI_LOGIN_COMPLETED_STATE;
        case 7: return UI_SET_PERSONAL_INFO_STATE;
        case 8: return UI_PROC_PUSH_NOTIFICATION_STATE;
        case 9: return UI_PROC_PUSH_NOTIFICATION_USER_ACCEPTED_STATE;
        case 10: return UI_SEND_PRISATRO_INVITATION_STATE;
        case 11: return UI_SEND_CALL_INVITATION_STATE;
        case 12: return UI_CALL_RECEIVED_STATE;
        case 13: return UI_SENT_CALL_ACCEPTED_STATE;
        case 14: return UI_CALL_ACCEPTED_STATE;
        case 15: return UI_CALL_AUDIO_IN_INITIALIZATION_STATE;
        case 16: return UI_CALL_STATE;
        case 17: return UI_CALL_AUDIO_IN_PROGRESS_STATE;
        case 18: return UI_CALL_VIDEO_IN_INITIALIZATION_STATE;
        case 19: return UI_CALL_AVIDEO_IN_PROGRESS_STATE;
        case 20: return UI_CALL_AUDIO_2WAY_VIDEO_IN_PROGRESS_STATE;
        case 21: return UI_CALL_DISCONNECTING_STATE;
        case 22: return UI_MISSED_CALL_STATE;
        case 23: return UI_CALL_ERROR_STATE;
        case 24: return UI_PREPARE_REGISTER_USER_STATE;
        case 25: return UI_REGISTER_USER_STATE;
        case 26: return UI_ONE_CLICK_REGISTER_USER_STATE;
        case 27: return UI_ONE_CLICK_TRANSIT_REGISTER_USER_STATE;
        case 28: return UI_FB_DID_LOGIN_STATE;
        case 29: return UI_REGISTER_VALIDATION_STATE;
        case 30: return UI_CHANNEL_READY_STATE;
        case 31: return UI_VSESSION_ESTABLISHED_STATE;
        case 32: return UI_INVITE_MAIN_STATE;
        case 33: return UI_SETTINGS_STATE;
        case 34: return UI_INVITE_COMPOSER_STATE;
        case 35: return UI_INVITE_SMS_RUN_STATE;
        case 36: return UI_INVITE_ADD_NEW_CONTACT_STATE;
        // No case for 37 comes before this one, so 37 falls through to the default branch.
        case 38: return UI_PERSONAL_INFO_VALIDATION_STATE;
        case 39: return UI_UPDATE_REQUIRED_STATE;
        case 40: return UI_INVITE_CONTACT_STATE;
        case 41: return UI_CALL_LOG_STATE;
        case 42: return UI_CONTACT_SEARCH_MAIN_STATE;
        case 43: return UI_CONTACT_SEARCH_BY_PHONENUMBER_STATE;
        case 44: return UI_CONTACT_SEARCH_BY_EMAIL_STATE;
        case 45: return UI_CONTACT_SEARCH_EMAIL_RESULT_STATE;
        case 46: return UI_CONTACT_SEARCH_PHONENUMBER_RESULT_STATE;
        case 47: return UI_REGISTRATION_REQUIRED;
        case 48: return UI_REGISTRATION_SMS_SENT;
        case 49: return UI_REGISTRATION_EMAIL_CODE_REQUIRED;
        case 50: return UI_REGISTRATION_PUSH_CODE_REQUIRED;
        case 51: return UI_REGISTRATION_SMS_CODE_REQUIRED;
        case 52: return UI_REGISTRATION_CODE_REQUIRED;
        case 53: return UI_REGISTRATION_CODE_REQUIRED_ACCOUNT_VERIFICATION;
        case 54: return UI_REGISTRATION_CODE_REQUIRED_INPUT;
        case 55: return UI_REGISTRATION_CODE_REQUIRED_REINPUT;
        case 56: return UI_REGISTRATION_LINK_ACCOUNTS;
        case 57: return UI_DISPLAY_APP_LOG_STATE;
        case 58: return UI_RECORD_VIDEO_MAIL_STATE;
        case 59: return UI_POSTCALL_STATE;
        case 60: return UI_PRODUCT_INFO_STATE;
        case 61: return UI_PRODUCT_CATALOG_STATE;
        case 62: return UI_PRODUCT_PURCHASE_STATE;
        case 63: return UI_APPSTORE_STATE;
        case 64: return UI_STORE_STATE;
        case 65: return UI_FACEBOOK_LIKE_STATE;
        case 66: return UI_CONTACT_DETAIL_STATE;
        case 67: return UI_VMAIL_PRODUCT_CATALOG_STATE;
        case 68: return UI_CONVERSATION_STATE;
        case 69: return UI_CONVERSATION_LIST_STATE;
        case 70: return UI_PLAY_VIDEO_MESSAGE_STATE;
        case 71: return UI_PLAY_SPOTIFY_MESSAGE_STATE;
        case 72: return UI_SELECT_CONTACT_TYPE;
        case 73: return UI_SMS_COMPOSE_TYPE;
        case 74: return UI_TAKE_PICTURE_STATE;
        case 75: return UI_CHOOSE_PICTURE_STATE;
        case 76: return UI_POST_PROCESS_PICTURE_STATE;
        case 77: return UI_PHOTO_EDITOR_PICTURE_STATE;
        case 78: return UI_VIEW_PICTURE_STATE;
        case 79: return UI_GALLERY_STATE;
        case 80: return UI_GAME_IN_CALL_STATE;
        case 81: return UI_CHOOSING_VIDEO_STATE;
        case 82: return UI_CHOSEN_VIDEO_STATE;
        case 83: return UI_SOCIAL_STATE;
        case 84: return UI_CONVERSATION_SETTINGS_STATE;
        case 85: return UI_POST_REGISTRATION_STATE;
        case 86: return UI_CHOOSE_MEDIA_STATE;
        case 87: return UI_VIDEO_EDITOR_STATE;
        case 88: return UI_SOCIAL_TAB_STATE;
        case 89: return UI_TC_LOCKSCREEN_STATE;
        case 90: return UI_CHANNELS_STATE;
        case 91: return UI_CHANNEL_LIST_STATE;
        case 92: return UI_CHANNEL_DETAIL_STATE;
        case 93: return UI_HOME_STATE;
        case 94: return UI_DISCOVER_STATE;
        case 95: return UI_CLOUD_REGISTRATION_STATE;
        case 96: return UI_SOCIAL_DISCOVERY_PAGE_STATE;
        case 97: return UI_SOCIAL_VIEW_PICTURE_PAGE_STATE;
        case 98: return UI_SOCIAL_EIDT_PROFILE_PAGE_STATE;
        case 99: return UI_SOCIAL_DISCOVERY_FILTER_PAGE_STATE;
        case 100: return UI_SOCIAL_DISCOVERY_MAP_PICKER_PAGE_STATE;
        case 101: return UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_RESULT_PAGE_STATE;
        case 102: return UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_MAP_PAGE_STATE;
        case 103: return UI_SOCIAL_DISCOVERY_CAROUSEL_PAGE_STATE;
        case 104: return UI_SOCIAL_POST_DETAIL_PAGE_STATE;
        case 105: return UI_SOCIAL_FRIENDS_OF_FRIEND_PAGE_STATE;
        case 106: return UI_SOCIAL_EDIT_PRIVACY_SETTINGS_PAGE_STATE;
        // Wire numbers jump from 106 to 200 and then to 999, so every number between them reaches
        // the default branch.
        case 200: return UI_PSTN_PHONE_VERIFICATION;
        case 999: return UI_SWIG_STATE;
        case -1: return UI_UNKNOWN_STATE;
        // Any unmatched number, including those skipped in the sequence, yields null rather than
        // an exception.
        default: return null;
      }
    }
    
    /**
     * Exposes the single shared lookup map, which protocol-buffer code uses to turn a wire number
     * into a constant.
     */
    public static Internal.EnumLiteMap<UIStateType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once when the enum class initializes; every call to getValueMap-style lookups uses
     * this same instance.
     */
    private static Internal.EnumLiteMap<UIStateType>
        internalValueMap =
          new Internal.EnumLiteMap<UIStateType>() {
            // Delegates to valueOf(int), so it shares that method's null result for unknown
            // numbers; a null result is how an unrecognised value is reported to the caller.
            public UIStateType findValueByNumber(int number) {
              return UIStateType.valueOf(number);
            }
          };
    
    /**
     * Looks up this constant's descriptor by declaration index, so it relies on the descriptor
     * listing values in the same order as the constants. For example, UI_UPDATE_REQUIRED_STATE
     * reads position 38, not its wire number 39.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form of getDescriptor; it returns the same enum descriptor for every constant.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Calling UiState.getDescriptor() forces UiState to finish its static initializer, so the file
     * descriptor is set before it is read here.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 0 means the first enum type declared in the file; adding an earlier enum type to the
      // data would make this return the wrong type.
      return com.prisatro.xmpp_obsolete.UiState.getDescriptor().getEnumTypes().get(0);
    }
    
    /**
     * Constants in declaration order, indexed by position. It holds 109 entries for indices 0 to
     * 108. valueOf(EnumValueDescriptor) reads it with the descriptor's index, so an entry out of
     * order here would silently return the wrong constant.
     */
    private static final UIStateType[] VALUES = {
      UI_INIT_STATE, UI_LOGIN_ERROR_STATE, UI_LOGIN_NOTIFICATION_STATE, UI_LOGIN_NOTIFICATION_USER_ACCEPTED_STATE, UI_LOGIN_STATE, UI_MAKE_PREMIUM_CALL_STATE, UI_LOGIN_COMPLETED_STATE, UI_SET_PERSONAL_INFO_STATE, UI_PROC_PUSH_NOTIFICATION_STATE, UI_PROC_PUSH_NOTIFICATION_USER_ACCEPTED_STATE, UI_SEND_PRISATRO_INVITATION_STATE, UI_SEND_CALL_INVITATION_STATE, UI_CALL_RECEIVED_STATE, UI_SENT_CALL_ACCEPTED_STATE, UI_CALL_ACCEPTED_STATE, UI_CALL_AUDIO_IN_INITIALIZATION_STATE, UI_CALL_STATE, UI_CALL_AUDIO_IN_PROGRESS_STATE, UI_CALL_VIDEO_IN_INITIALIZATION_STATE, UI_CALL_AVIDEO_IN_PROGRESS_STATE, UI_CALL_AUDIO_2WAY_VIDEO_IN_PROGRESS_STATE, UI_CALL_DISCONNECTING_STATE, UI_MISSED_CALL_STATE, UI_CALL_ERROR_STATE, UI_PREPARE_REGISTER_USER_STATE, UI_REGISTER_USER_STATE, UI_ONE_CLICK_REGISTER_USER_STATE, UI_ONE_CLICK_TRANSIT_REGISTER_USER_STATE, UI_FB_DID_LOGIN_STATE, UI_REGISTER_VALIDATION_STATE, UI_CHANNEL_READY_STATE, UI_VSESSION_ESTABLISHED_STATE, UI_INVITE_MAIN_STATE, UI_SETTINGS_STATE, UI_INVITE_COMPOSER_STATE, UI_INVITE_SMS_RUN_STATE, UI_INVITE_ADD_NEW_CONTACT_STATE, UI_PERSONAL_INFO_VALIDATION_STATE, UI_UPDATE_REQUIRED_STATE, UI_INVITE_CONTACT_STATE, UI_CALL_LOG_STATE, UI_CONTACT_SEARCH_MAIN_STATE, UI_CONTACT_SEARCH_BY_PHONENUMBER_STATE, UI_CONTACT_SEARCH_BY_EMAIL_STATE, UI_CONTACT_SEARCH_EMAIL_RESULT_STATE, UI_CONTACT_SEARCH_PHONENUMBER_RESULT_STATE, UI_REGISTRATION_REQUIRED, UI_REGISTRATION_SMS_SENT, UI_REGISTRATION_EMAIL_CODE_REQUIRED, UI_REGISTRATION_PUSH_CODE_REQUIRED, UI_REGISTRATION_SMS_CODE_REQUIRED, UI_REGISTRATION_CODE_REQUIRED, UI_REGISTRATION_CODE_REQUIRED_ACCOUNT_VERIFICATION, UI_REGISTRATION_CODE_REQUIRED_INPUT, UI_REGISTRATION_CODE_REQUIRED_REINPUT, UI_REGISTRATION_LINK_ACCOUNTS, UI_DISPLAY_APP_LOG_STATE, UI_RECORD_VIDEO_MAIL_STATE, UI_POSTCALL_STATE, UI_PRODUCT_INFO_STATE, UI_PRODUCT_CATALOG_STATE, UI_PRODUCT_PURCHASE_STATE, UI_APPSTORE_STATE, UI_STORE_STATE, UI_FACEBOOK_LIKE_STATE, UI_CONTACT_DETAIL_STATE, UI_VMAIL_PRODUCT_CATALOG_STATE, UI_CONVERSATION_STATE, UI_CONVERSATION_LIST_STATE, UI_PLAY_VIDEO_MESSAGE_STATE, UI_PLAY_SPOTIFY_MESSAGE_STATE, UI_SELECT_CONTACT_TYPE, UI_SMS_COMPOSE_TYPE, UI_TAKE_PICTURE_STATE, UI_CHOOSE_PICTURE_STATE, UI_POST_PROCESS_PICTURE_STATE, UI_PHOTO_EDITOR_PICTURE_STATE, UI_VIEW_PICTURE_STATE, UI_GALLERY_STATE, UI_GAME_IN_CALL_STATE, UI_CHOOSING_VIDEO_STATE, UI_CHOSEN_VIDEO_STATE, UI_SOCIAL_STATE, UI_CONVERSATION_SETTINGS_STATE, UI_POST_REGISTRATION_STATE, UI_CHOOSE_MEDIA_STATE, UI_VIDEO_EDITOR_STATE, UI_SOCIAL_TAB_STATE, UI_TC_LOCKSCREEN_STATE, UI_CHANNELS_STATE, UI_CHANNEL_LIST_STATE, UI_CHANNEL_DETAIL_STATE, UI_HOME_STATE, UI_DISCOVER_STATE, UI_CLOUD_REGISTRATION_STATE, UI_SOCIAL_DISCOVERY_PAGE_STATE, UI_SOCIAL_VIEW_PICTURE_PAGE_STATE, UI_SOCIAL_EIDT_PROFILE_PAGE_STATE, UI_SOCIAL_DISCOVERY_FILTER_PAGE_STATE, UI_SOCIAL_DISCOVERY_MAP_PICKER_PAGE_STATE, UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_RESULT_PAGE_STATE, UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_MAP_PAGE_STATE, UI_SOCIAL_DISCOVERY_CAROUSEL_PAGE_STATE, UI_SOCIAL_POST_DETAIL_PAGE_STATE, UI_SOCIAL_FRIENDS_OF_FRIEND_PAGE_STATE, UI_SOCIAL_EDIT_PRIVACY_SETTINGS_PAGE_STATE, UI_PSTN_PHONE_VERIFICATION, UI_SWIG_STATE, UI_UNKNOWN_STATE, 
    };
    /**
     * Converts a descriptor value back to its constant by position rather than by wire number.
     */
    public static UIStateType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Uses reference comparison, so the descriptor must belong to exactly this enum type
      // instance; without the check, an index from an unrelated enum would select an arbitrary
      // constant.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Works by position; for example, index 38 returns UI_UPDATE_REQUIRED_STATE, whose wire
      // number is 39. An index of 109 or more would throw ArrayIndexOutOfBoundsException.
      return VALUES[desc.getIndex()];
    }
    /**
     * Declaration position; used only for descriptor and VALUES lookups, never for serialization.
     */
    private final int index;
    /**
     * Wire number returned by getNumber; it is not necessarily equal to index.
     */
    private final int value;
    /**
     * Invoked only by the constant declarations above, as the language allows no other calls to an
     * enum constructor.
     */
    private UIStateType(int index, int value) {
      this.index = index;
      this.value = value;
    }
    
    /**
     * Compile-time copies of each wire number. They are listed alphabetically rather than in
     * declaration order, and can be used as case labels when switching on getNumber() results.
     * Each one must equal the value passed to its constant's constructor, or a switch on these
     * names disagrees with valueOf(int).
     */
    public static final int UI_APPSTORE_STATE_VALUE = 63;
    public static final int UI_CALL_ACCEPTED_STATE_VALUE = 14;
    public static final int UI_CALL_AUDIO_2WAY_VIDEO_IN_PROGRESS_STATE_VALUE = 20;
    public static final int UI_CALL_AUDIO_IN_INITIALIZATION_STATE_VALUE = 15;
    public static final int UI_CALL_AUDIO_IN_PROGRESS_STATE_VALUE = 17;
    public static final int UI_CALL_AVIDEO_IN_PROGRESS_STATE_VALUE = 19;
    public static final int UI_CALL_DISCONNECTING_STATE_VALUE = 21;
    public static final int UI_CALL_ERROR_STATE_VALUE = 23;
    public static final int UI_CALL_LOG_STATE_VALUE = 41;
    public static final int UI_CALL_RECEIVED_STATE_VALUE = 12;
    public static final int UI_CALL_STATE_VALUE = 16;
    public static final int UI_CALL_VIDEO_IN_INITIALIZATION_STATE_VALUE = 18;
    public static final int UI_CHANNELS_STATE_VALUE = 90;
    public static final int UI_CHANNEL_DETAIL_STATE_VALUE = 92;
    public static final int UI_CHANNEL_LIST_STATE_VALUE = 91;
    public static final int UI_CHANNEL_READY_STATE_VALUE = 30;
    public static final int UI_CHOOSE_MEDIA_STATE_VALUE = 86;
    public static final int UI_CHOOSE_PICTURE_STATE_VALUE = 75;
    public static final int UI_CHOOSING_VIDEO_STATE_VALUE = 81;
    public static final int UI_CHOSEN_VIDEO_STATE_VALUE = 82;
    public static final int UI_CLOUD_REGISTRATION_STATE_VALUE = 95;
    public static final int UI_CONTACT_DETAIL_STATE_VALUE = 66;
    public static final int UI_CONTACT_SEARCH_BY_EMAIL_STATE_VALUE = 44;
    public static final int UI_CONTACT_SEARCH_BY_PHONENUMBER_STATE_VALUE = 43;
    public static final int UI_CONTACT_SEARCH_EMAIL_RESULT_STATE_VALUE = 45;
    public static final int UI_CONTACT_SEARCH_MAIN_STATE_VALUE = 42;
    public static final int UI_CONTACT_SEARCH_PHONENUMBER_RESULT_STATE_VALUE = 46;
    public static final int UI_CONVERSATION_LIST_STATE_VALUE = 69;
    public static final int UI_CONVERSATION_SETTINGS_STATE_VALUE = 84;
    public static final int UI_CONVERSATION_STATE_VALUE = 68;
    public static final int UI_DISCOVER_STATE_VALUE = 94;
    public static final int UI_DISPLAY_APP_LOG_STATE_VALUE = 57;
    public static final int UI_FACEBOOK_LIKE_STATE_VALUE = 65;
    public static final int UI_FB_DID_LOGIN_STATE_VALUE = 28;
    public static final int UI_GALLERY_STATE_VALUE = 79;
    public static final int UI_GAME_IN_CALL_STATE_VALUE = 80;
    public static final int UI_HOME_STATE_VALUE = 93;
    /**
     * Value 0 belongs to the first constant, the only one whose index and wire number are both
     * zero.
     */
    public static final int UI_INIT_STATE_VALUE = 0;
    public static final int UI_INVITE_ADD_NEW_CONTACT_STATE_VALUE = 36;
    public static final int UI_INVITE_COMPOSER_STATE_VALUE = 34;
    public static final int UI_INVITE_CONTACT_STATE_VALUE = 40;
    public static final int UI_INVITE_MAIN_STATE_VALUE = 32;
    public static final int UI_INVITE_SMS_RUN_STATE_VALUE = 35;
    public static final int UI_LOGIN_COMPLETED_STATE_VALUE = 6;
    public static final int UI_LOGIN_ERROR_STATE_VALUE = 1;
    public static final int UI_LOGIN_NOTIFICATION_STATE_VALUE = 2;
    public static final int UI_LOGIN_NOTIFICATION_USER_ACCEPTED_STATE_VALUE = 3;
    public static final int UI_LOGIN_STATE_VALUE = 4;
    public static final int UI_MAKE_PREMIUM_CALL_STATE_VALUE = 5;
    public static final int UI_MISSED_CALL_STATE_VALUE = 22;
    public static final int UI_ONE_CLICK_REGISTER_USER_STATE_VALUE = 26;
    public static final int UI_ONE_CLICK_TRANSIT_REGISTER_USER_STATE_VALUE = 27;
    public static final int UI_PERSONAL_INFO_VALIDATION_STATE_VALUE = 38;
    public static final int UI_PHOTO_EDITOR_PICTURE_STATE_VALUE = 77;
    public static final int UI_PLAY_SPOTIFY_MESSAGE_STATE_VALUE = 71;
    public static final int UI_PLAY_VIDEO_MESSAGE_STATE_VALUE = 70;
    public static final int UI_POSTCALL_STATE_VALUE = 59;
    public static final int UI_POST_PROCESS_PICTURE_STATE_VALUE = 76;
    public static final int UI_POST_REGISTRATION_STATE_VALUE = 85;
    public static final int UI_PREPARE_REGISTER_USER_STATE_VALUE = 24;
    public static final int UI_PROC_PUSH_NOTIFICATION_STATE_VALUE = 8;
    public static final int UI_PROC_PUSH_NOTIFICATION_USER_ACCEPTED_STATE_VALUE = 9;
    public static final int UI_PRODUCT_CATALOG_STATE_VALUE = 61;
    public static final int UI_PRODUCT_INFO_STATE_VALUE = 60;
    public static final int UI_PRODUCT_PURCHASE_STATE_VALUE = 62;
    /**
     * Out-of-sequence number that matches the 200 passed to UI_PSTN_PHONE_VERIFICATION's
     * constructor and its switch case.
     */
    public static final int UI_PSTN_PHONE_VERIFICATION_VALUE = 200;
    public static final int UI_RECORD_VIDEO_MAIL_STATE_VALUE = 58;
    public static final int UI_REGISTER_USER_STATE_VALUE = 25;
    public static final int UI_REGISTER_VALIDATION_STATE_VALUE = 29;
    public static final int UI_REGISTRATION_CODE_REQUIRED_ACCOUNT_VERIFICATION_VALUE = 53;
    public static final int UI_REGISTRATION_CODE_REQUIRED_INPUT_VALUE = 54;
    public static final int UI_REGISTRATION_CODE_REQUIRED_REINPUT_VALUE = 55;
    public static final int UI_REGISTRATION_CODE_REQUIRED_VALUE = 52;
    public static final int UI_REGISTRATION_EMAIL_CODE_REQUIRED_VALUE = 49;
    public static final int UI_REGISTRATION_LINK_ACCOUNTS_VALUE = 56;
    public static final int UI_REGISTRATION_PUSH_CODE_REQUIRED_VALUE = 50;
    public static final int UI_REGISTRATION_REQUIRED_VALUE = 47;
    public static final int UI_REGISTRATION_SMS_CODE_REQUIRED_VALUE = 51;
    public static final int UI_REGISTRATION_SMS_SENT_VALUE = 48;
    public static final int UI_SELECT_CONTACT_TYPE_VALUE = 72;
    public static final int UI_SEND_CALL_INVITATION_STATE_VALUE = 11;
    public static final int UI_SEND_PRISATRO_INVITATION_STATE_VALUE = 10;
    public static final int UI_SENT_CALL_ACCEPTED_STATE_VALUE = 13;
    public static final int UI_SETTINGS_STATE_VALUE = 33;
    public static final int UI_SET_PERSONAL_INFO_STATE_VALUE = 7;
    public static final int UI_SMS_COMPOSE_TYPE_VALUE = 73;
    public static final int UI_SOCIAL_DISCOVERY_CAROUSEL_PAGE_STATE_VALUE = 103;
    public static final int UI_SOCIAL_DISCOVERY_FILTER_PAGE_STATE_VALUE = 99;
    public static final int UI_SOCIAL_DISCOVERY_MAP_PICKER_PAGE_STATE_VALUE = 100;
    public static final int UI_SOCIAL_DISCOVERY_PAGE_STATE_VALUE = 96;
    public static final int UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_MAP_PAGE_STATE_VALUE = 102;
    public static final int UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD_RESULT_PAGE_STATE_VALUE = 101;
    public static final int UI_SOCIAL_EDIT_PRIVACY_SETTINGS_PAGE_STATE_VALUE = 106;
    public static final int UI_SOCIAL_EIDT_PROFILE_PAGE_STATE_VALUE = 98;
    public static final int UI_SOCIAL_FRIENDS_OF_FRIEND_PAGE_STATE_VALUE = 105;
    public static final int UI_SOCIAL_POST_DETAIL_PAGE_STATE_VALUE = 104;
    public static final int UI_SOCIAL_STATE_VALUE = 83;
    public static final int UI_SOCIAL_TAB_STATE_VALUE = 88;
    public static final int UI_SOCIAL_VIEW_PICTURE_PAGE_STATE_VALUE = 97;
    public static final int UI_STORE_STATE_VALUE = 64;
    /**
     * 999 must match the constructor argument and the case in valueOf(int); it is not derived from
     * the constant's index of 107.
     */
    public static final int UI_SWIG_STATE_VALUE = 999;
    public static final int UI_TAKE_PICTURE_STATE_VALUE = 74;
    public static final int UI_TC_LOCKSCREEN_STATE_VALUE = 89;
    /**
     * Must stay -1 to agree with the constructor argument and the negative case in valueOf(int).
     */
    public static final int UI_UNKNOWN_STATE_VALUE = -1;
    public static final int UI_UPDATE_REQUIRED_STATE_VALUE = 39;
    public static final int UI_VIDEO_EDITOR_STATE_VALUE = 87;
    public static final int UI_VIEW_PICTURE_STATE_VALUE = 78;
    public static final int UI_VMAIL_PRODUCT_CATALOG_STATE_VALUE = 67;
    public static final int UI_VSESSION_ESTABLISHED_STATE_VALUE = 31;
  }
  
  /**
   * Written only by the assigner callback during static initialization and read by getDescriptor.
   * It stays null until that callback runs.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  // Builds the file descriptor from the serialized ui_state_obsolete.proto.
  static {
    // The serialized descriptor is split into concatenated literals that the compiler joins into
    // one string. The array form lets the builder accept data spread over several strings.
    java.lang.String[] descriptorData = {
      "\n\027ui_state_obsolete.proto\022\025sgiggle.xmpp_" +
      "obsolete*\257\034\n\013UIStateType\022\021\n\rUI_INIT_STAT" +
      "E\020\000\022\030\n\024UI_LOGIN_ERROR_STATE\020\001\022\037\n\033UI_LOGI" +
      "N_NOTIFICATION_STATE\020\002\022-\n)UI_LOGIN_NOTIF" +
      "ICATION_USER_ACCEPTED_STATE\020\003\022\022\n\016UI_LOGI" +
      "N_STATE\020\004\022\036\n\032UI_MAKE_PREMIUM_CALL_STATE\020" +
      "\005\022\034\n\030UI_LOGIN_COMPLETED_STATE\020\006\022\036\n\032UI_SE" +
      "T_PERSONAL_INFO_STATE\020\007\022#\n\037UI_PROC_PUSH_" +
      "NOTIFICATION_STATE\020\010\0221\n-UI_PROC_PUSH_NOT" +
      "IFICATION_USER_ACCEPTED_STATE\020\t\022$\n UI_SE" +
      "ND_PRISATRO_INVITATION_STATE\020\n\022!\n\035UI_SEND" +
      "_CALL_INVITATION_STATE\020\013\022\032\n\026UI_CALL_RECE" +
      "IVED_STATE\020\014\022\037\n\033UI_SENT_CALL_ACCEPTED_ST" +
      "ATE\020\r\022\032\n\026UI_CALL_ACCEPTED_STATE\020\016\022)\n%UI_" +
      "CALL_AUDIO_IN_INITIALIZATION_STATE\020\017\022\021\n\rU" +
      "I_CALL_STATE\020\020\022#\n\037UI_CALL_AUDIO_IN_PROGR" +
      "ESS_STATE\020\021\022)\n%UI_CALL_VIDEO_IN_INITIALI" +
      "ZATION_STATE\020\022\022$\n UI_CALL_AVIDEO_IN_PROG" +
      "RESS_STATE\020\023\022.\n*UI_CALL_AUDIO_2WAY_VIDEO" +
      "_IN_PROGRESS_STATE\020\024\022\037\n\033UI_CALL_DISCONN" +
      "ECTING_STATE\020\025\022\030\n\024UI_MISSED_CALL_STATE\020\026" +
      "\022\027\n\023UI_CALL_ERROR_STATE\020\027\022\"\n\036UI_PREPARE" +
      "_REGISTER_USER_STATE\020\030\022\032\n\026UI_REGISTER_US" +
      "ER_STATE\020\031\022$\n UI_ONE_CLICK_REGISTER_USER" +
      "_STATE\020\032\022,\n(UI_ONE_CLICK_TRANSIT_REGISTE" +
      "R_USER_STATE\020\033\022\031\n\025UI_FB_DID_LOGIN_STATE\020" +
      "\034\022 \n\034UI_REGISTER_VALIDATION_STATE\020\035\022\032\n\026U" +
      "I_CHANNEL_READY_STATE\020\036\022!\n\035UI_VSESSION_E" +
      "STABLISHED_STATE\020\037\022\030\n\024UI_INVITE_MAIN_ST" +
      "ATE\020 \022\025\n\021UI_SETTINGS_STATE\020!\022\034\n\030UI_INVI" +
      "TE_COMPOSER_STATE\020\"\022\033\n\027UI_INVITE_SMS_RUN" +
      "_STATE\020#\022#\n\037UI_INVITE_ADD_NEW_CONTACT_ST" +
      "ATE\020$\022%\n!UI_PERSONAL_INFO_VALIDATION_STA" +
      "TE\020&\022\034\n\030UI_UPDATE_REQUIRED_STATE\020\'\022\033\n\027UI" +
      "_INVITE_CONTACT_STATE\020(\022\025\n\021UI_CALL_LOG_S" +
      "TATE\020)\022 \n\034UI_CONTACT_SEARCH_MAIN_STATE\020*" +
      "\022*\n&UI_CONTACT_SEARCH_BY_PHONENUMBER_STAT" +
      "E\020+\022$\n UI_CONTACT_SEARCH_BY_EMAIL_STATE\020" +
      ",\022(\n$UI_CONTACT_SEARCH_EMAIL_RESULT_STATE" +
      "\020-\022.\n*UI_CONTACT_SEARCH_PHONENUMBER_RESUL" +
      "T_STATE\020.\022\034\n\030UI_REGISTRATION_REQUIRED\020/\022" +
      "\034\n\030UI_REGISTRATION_SMS_SENT\0200\022\'\n#UI_REGI" +
      "STRATION_EMAIL_CODE_REQUIRED\0201\022&\n\"UI_REG" +
      "ISTRATION_PUSH_CODE_REQUIRED\0202\022%\n!UI_REGI" +
      "STRATION_SMS_CODE_REQUIRED\0203\022!\n\035UI_REGIS" +
      "TRATION_CODE_REQUIRED\0204\0226\n2UI_REGISTRATI" +
      "ON_CODE_REQUIRED_ACCOUNT_VERIFICATION\0205\022" +
      "\'\n#UI_REGISTRATION_CODE_REQUIRED_INPUT\0206" +
      "\022)\n%UI_REGISTRATION_CODE_REQUIRED_REINPUT" +
      "\0207\022!\n\035UI_REGISTRATION_LINK_ACCOUNTS\0208\022\034\n" +
      "\030UI_DISPLAY_APP_LOG_STATE\0209\022\036\n\032UI_RECORD_" +
      "VIDEO_MAIL_STATE\020:\022\025\n\021UI_POSTCALL_STATE\020" +
      ";\022\031\n\025UI_PRODUCT_INFO_STATE\020<\022\034\n\030UI_PRODU" +
      "CT_CATALOG_STATE\020=\022\035\n\031UI_PRODUCT_PURCHASE" +
      "_STATE\020>\022\025\n\021UI_APPSTORE_STATE\020?\022\022\n\016UI_ST" +
      "ORE_STATE\020@\022\032\n\026UI_FACEBOOK_LIKE_STATE\020A\022" +
      "\033\n\027UI_CONTACT_DETAIL_STATE\020B\022\"\n\036UI_VMAIL" +
      "_PRODUCT_CATALOG_STATE\020C\022\031\n\025UI_CONVERSAT" +
      "ION_STATE\020D\022\036\n\032UI_CONVERSATION_LIST_STAT" +
      "E\020E\022\037\n\033UI_PLAY_VIDEO_MESSAGE_STATE\020F\022!\n\035" +
      "UI_PLAY_SPOTIFY_MESSAGE_STATE\020G\022\032\n\026UI_SE" +
      "LECT_CONTACT_TYPE\020H\022\027\n\023UI_SMS_COMPOSE_TY" +
      "PE\020I\022\031\n\025UI_TAKE_PICTURE_STATE\020J\022\033\n\027UI_CH" +
      "OOSE_PICTURE_STATE\020K\022!\n\035UI_POST_PROCESS_" +
      "PICTURE_STATE\020L\022!\n\035UI_PHOTO_EDITOR_PICTU" +
      "RE_STATE\020M\022\031\n\025UI_VIEW_PICTURE_STATE\020N\022\024\n" +
      "\020UI_GALLERY_STATE\020O\022\031\n\025UI_GAME_IN_CALL_S" +
      "TATE\020P\022\033\n\027UI_CHOOSING_VIDEO_STATE\020Q\022\031\n\025U" +
      "I_CHOSEN_VIDEO_STATE\020R\022\023\n\017UI_SOCIAL_STAT" +
      "E\020S\022\"\n\036UI_CONVERSATION_SETTINGS_STATE\020T\022" +
      "\036\n\032UI_POST_REGISTRATION_STATE\020U\022\031\n\025UI_CH" +
      "OOSE_MEDIA_STATE\020V\022\031\n\025UI_VIDEO_EDITOR_ST" +
      "ATE\020W\022\027\n\023UI_SOCIAL_TAB_STATE\020X\022\032\n\026UI_TC_" +
      "LOCKSCREEN_STATE\020Y\022\025\n\021UI_CHANNELS_STATE\020" +
      "Z\022\031\n\025UI_CHANNEL_LIST_STATE\020[\022\033\n\027UI_CHANN" +
      "EL_DETAIL_STATE\020\\\022\021\n\rUI_HOME_STATE\020]\022\025\n\021" +
      "UI_DISCOVER_STATE\020^\022\037\n\033UI_CLOUD_REGISTRA" +
      "TION_STATE\020_\022\"\n\036UI_SOCIAL_DISCOVERY_PAGE" +
      "_STATE\020`\022%\n!UI_SOCIAL_VIEW_PICTURE_PAGE_" +
      "STATE\020a\022%\n!UI_SOCIAL_EIDT_PROFILE_PAGE_ST" +
      "ATE\020b\022)\n%UI_SOCIAL_DISCOVERY_FILTER_PAGE" +
      "_STATE\020c\022-\n)UI_SOCIAL_DISCOVERY_MAP_PICK" +
      "ER_PAGE_STATE\020d\022=\n9UI_SOCIAL_DISCOVERY_P" +
      "EOPLE_AROUND_WORLD_RESULT_PAGE_STATE\020e\022:" +
      "\n6UI_SOCIAL_DISCOVERY_PEOPLE_AROUND_WORLD" +
      "_MAP_PAGE_STATE\020f\022+\n\'UI_SOCIAL_DISCOVERY" +
      "_CAROUSEL_PAGE_STATE\020g\022$\n UI_SOCIAL_POST" +
      "_DETAIL_PAGE_STATE\020h\022*\n&UI_SOCIAL_FRIENDS" +
      "_OF_FRIEND_PAGE_STATE\020i\022.\n*UI_SOCIAL_EDIT" +
      "_PRIVACY_SETTINGS_PAGE_STATE\020j\022\037\n\032UI_PSTN" +
      "_PHONE_VERIFICATION\020\310\001\022\022\n\rUI_SWIG_STATE\020" +
      "\347\007\022\035\n\020UI_UNKNOWN_STATE\020\377\377\377\377\377\377\377\377\377\001B&\n\031" +
      "com.prisatro.xmpp_obsoleteB\007UiStateH\002"
    };
    // Callback the library invokes with the built descriptor; it is the only code that writes the
    // static field.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          // Stores the root so that later getDescriptor calls, including the enum's, can reach the
          // enum type through it.
          descriptor = root;
          // Returning null tells the builder there is no extension registry to reparse the
          // descriptor's options with.
          return null;
        }
      };
    // Parses the data, links it against the dependency array, which is empty so no other file
    // descriptors are required, and then calls the assigner. If building fails, the exception
    // escapes the static initializer and UiState cannot be initialized, so every later use of this
    // class or its enum fails too.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  /**
   * Returns the descriptor built in the static initializer; calling this static method first
   * initializes the class, so the field is populated before the return.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
}
