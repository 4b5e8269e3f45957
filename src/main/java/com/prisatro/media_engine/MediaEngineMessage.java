package com.prisatro.media_engine;

import com.google.protobuf.ByteString;
import com.prisatro.messaging.Message;
import com.prisatro.messaging.MessageFactory;
import com.prisatro.messaging.ObsoleteSerializableMessage;
import com.prisatro.messaging.SerializableMessage;
import com.prisatro.util.Log;
import com.prisatro.xmpp.SessionMessages;
import com.prisatro.xmpp_obsolete.ObsoleteSessionMessages;

import java.util.List;

/**
 * Holder for the id tables, the factory and the message classes; its private constructor near the
 * factory keeps it from being instantiated, and every nested type is static, so none of them needs
 * an outer instance.
 */
public final class MediaEngineMessage {
    /**
     * Type ids for outgoing messages, all between 30004 and 30384, which falls inside the 30000 to
     * 39999 range that create accepts. The constants have no access modifier, so only code in this
     * package can name them; classes elsewhere get the ids through the constructors below, which
     * embed them. Ids are not in numeric order and several have no case in create, so adding an id
     * here alone does not make the factory produce anything.
     */
    public static final class message {
        /**
         * The validation ids in this block sit close together numerically but not in sequence; a
         * new id must differ from every other constant used as a case in create, or that switch
         * stops compiling.
         */
        static final int VALIDATION_CODE_REQUIRED_SUBMIT_TYPE           = 30097;
        static final int VALIDATION_CODE_REQUIRED_SEND_CODE_TYPE        = 30098;
        static final int VALIDATION_VERIFY_PHONE_NUMBER_TYPE            = 30096;
        static final int VALIDATION_SHAKE_REQUIRED_RETRY_TYPE           = 30095;
        static final int VALIDATION_OTHER_REGISTERED_DEVICE_TYPE        = 30099;
        static final int VALIDATION_DISMISS_VERIFICATION_WITH_OTHER_DEVICE_TYPE = 30101;
        static final int SHAKE_ACTION_DETECTED_TYPE                     = 30103;
        static final int UPDATE_DEVICE_TOKEN_TYPE                       = 30088;
        static final int CONTACT_SEARCH_SUCCESS_TYPE                    = 30108;
        static final int CONTACT_SEARCH_FAILED_TYPE                     = 30109;
        static final int CONTACT_SEARCH_CANCEL_TYPE                     = 30110;
        static final int CONTACT_SEARCH_TYPE_SWITCH_TYPE                = 30113;
        static final int SEARCH_AND_ADD_DISPLAY_MAIN_TYPE               = 30112;
        static final int VALIDATION_SEND_CODE_TYPE                      = 30107;
        static final int RECEIVE_MESSAGE_NOTIFICATION_TYPE              = 30106;
        /**
         * LOGIN_TYPE is the id LoginMessage stamps into its payload, and create maps 30005 back to
         * a new LoginMessage.
         */
        static final int LOGIN_TYPE                                     = 30005;
        static final int EMAIL_CONTACT_SEARCH_TYPE                      = 30104;
        static final int PHONENUMBER_CONTACT_SEARCH_TYPE                = 30105;
        /**
         * RECEIVE_PUSH_NOTIFICATION_TYPE is the id all three ReceivePushNotificationMessage
         * constructors pass to makeBase, so the no-argument form built by create carries a base
         * too.
         */
        static final int RECEIVE_PUSH_NOTIFICATION_TYPE                 = 30004;
        static final int PUT_APP_IN_BACKGROUND_TYPE                     = 30006;
        static final int PUT_APP_IN_FOREGROUND_TYPE                     = 30086;  
        static final int PSTN_CALL_INCOMING_TYPE                        = 30351; 
        static final int KEEP_PUSH_NOTIFICATION_ALIVE_TYPE              = 30087;
        static final int MAKE_CALL_TYPE                                 = 30007;
        static final int REJECT_CALL_TYPE                               = 30009;
        static final int AUDIO_CONTROL_TYPE                             = 30033;
        static final int TERMINATE_CALL_TYPE                            = 30011;
        static final int ADD_VIDEO_TYPE                                 = 30013;
        static final int REMOVE_VIDEO_TYPE                              = 30015;
        static final int SEND_PRISATRO_INVITATION_TYPE                   = 30017;
        static final int ACCEPT_CALL_TYPE                               = 30019;
        static final int SAVE_PERSONALINFO_TYPE                         = 30021;
        static final int CANCEL_PRISATRO_INVITATION_TYPE                 = 30023;
        static final int ACKNOWLEDGE_CALLERROR_TYPE                     = 30025;
        static final int ACKNOWLEDGE_REGISTRATION_ERROR_TYPE            = 30089;
        static final int END_STATE_NO_CHANGE_TYPE                       = 30027;
        static final int DISPLAY_PERSONALINFO_TYPE                      = 30029;
        static final int CALL_ERROR_TYPE                                = 30031;
        static final int LAUNCH_LOG_REPORT_EMAIL_TYPE                   = 30036;
        static final int INITIATE_VGOOD_TYPE                            = 30039;
        static final int REGISTER_USER_TYPE                             = 30043;
        static final int REGISTER_PHONE_TYPE                            = 30044;
        static final int ALLOW_ACCESS_ADDRESSBOOK_TYPE                  = 30059;
        static final int INVITE_SELECTED_TYPE                           = 30061;
        static final int VALIDATION_REQUEST_TYPE                        = 30063;
        static final int SEND_VALIDATION_CODE_TYPE                      = 30083;
        static final int REQUEST_PHONE_FORMATTING_TYPE                  = 30084;
        static final int SWITCH_CAMERA_TYPE                             = 30077;
        static final int CLEAR_MISSED_CALL_TYPE                         = 30079;
        static final int CLEAR_BADGE_FOR_INVITES_TYPE                   = 30330;
        static final int TEST_TYPE                                      = 30100;
        /**
         * From here the modifiers are written as "final static" instead of "static final"; the two
         * orders mean the same in Java, so these ids behave exactly like the ones above.
         */
        final static int QUERY_LEAVE_MESSAGE_TYPE = 30279;
        final static int QUERY_UNREAD_MISSED_CALL_NUMBER_TYPE = 30116;
        final static int CLEAR_UNREAD_MISSED_CALL_NUMBER_TYPE = 30117;
        final static int VALIDATION_USER_NO_CODE_TYPE = 30124;
        final static int VALIDATION_USER_INPUTED_CODE_TYPE = 30123;
        
        final static int EXIT_POST_REGISTRATION_TYPE = 30375;

        static final int START_RECORDING_VIDEO_MAIL_TYPE = 30166;
        static final int STOP_RECORDING_VIDEO_MAIL_TYPE  = 30167;
        static final int LEAVE_VIDEO_MAIL_TYPE           = 30165;

        static final int INVITE_EMAIL_SEND_TYPE          = 30053;
        static final int INVITE_SMS_SELECTED_TYPE        = 30067;
        static final int INVITE_RECOMMENDED_SELECTED_TYPE = 30069;
        static final int INVITE_SMS_SEND_TYPE            = 30070;
        /**
         * SEND_INVITE_LIST lacks the _TYPE suffix the other ids carry but is an ordinary
         * package-private int like the rest; nothing in this class references it.
         */
        static final int SEND_INVITE_LIST                = 30037;

        static final int TOGGLE_VIDEO_VIEW_BUTTON_BAR_TYPE    = 30187;

        static final int PLAY_VGOOD_VIDEO_TYPE           = 30201;
        static final int SUBSCRIBE_SERVICE_TYPE          = 30185;

        static final int PRODUCT_CATALOG_FINISHED_TYPE   = 30212;
        static final int FORWARD_TO_POSTCALL_CONTENT_TYPE = 30213;
        static final int DISABLE_POSTCALL_TYPE           = 30232;
      
        static final int DISPLAY_APPSTORE_TYPE          = 30214;
        static final int DISPLAY_FACEBOOK_LIKE_TYPE     = 30215;
        static final int DISPLAY_PRODUCT_INFO_UI_TYPE    = 30197;
        static final int DISPLAY_VGOOD_DEMO_SCREEN_TYPE  = 30196;
        static final int PRODUCT_INFO_OK_TYPE            = 30195;
        static final int PURCHASE_PRODUCT_TYPE           = 30191;
        static final int PURCHASE_ATTEMPT_TYPE           = 30233;
        static final int CANCEL_IN_APP_PURCHASE_TYPE     = 30199;
        static final int LOCKED_VGOOD_SELECTED_TYPE      = 30204;
        static final int VGOOD_DEMO_ANIMATION_COMPLETE_TYPE    = 30229;
        static final int VGOOD_ANIMATION_COMPLETE_TYPE   = 30203;
        static final int CANCEL_POSTCALL_TYPE            = 30193;
        static final int ADD_FAVORITE_CONTACT_TYPE       = 30220;
        static final int REMOVE_FAVORITE_CONTACT_TYPE    = 30221;
        static final int SEND_VGREETING_TYPE             = 30262;
        static final int LOAD_VGREETING_PLAYER_TYPE      = 30267;
        static final int DISPLAY_WELCOME_SCREEN_UI_TYPE  = 30205;
        static final int DISPLAY_GAME_DEMO_TYPE          = 30301;
        static final int FINISH_PLAY_GAME_DEMO_TYPE      = 30304;
    	static final int PURCHASE_GAME_TYPE              = 30305;

        static final int CANCEL_FACEBOOK_LIKE_TYPE       = 30217;
        static final int CANCEL_APPSTORE_TYPE            = 30216;

        static final int CALL_QUALITY_SURVEY_DATA_TYPE  = 30309;
        static final int CANCEL_CALL_QUALITY_SURVEY_TYPE = 30239;

        static final int STOP_BACKGROUND_TASK_TYPE       = 30228;
      
        static final int FINISH_VIDEO_RINGBACK_TYPE    = 30225;
        static final int SKIP_VIDEO_RINGBACK_TYPE      = 30224;
        static final int LIKE_VIDEO_RINGBACK_TYPE      = 30223;

        static final int WAND_PRESSED_TYPE             = 30230;

        static final int SOCIAL_PUSH_PAGE_TYPE      = 30368;
        static final int SOCIAL_POP_PAGE_TYPE       = 30369;
        static final int SOCIAL_SAVE_PAGE_TYPE      = 30370;

        static final int VGREETING_PRODUCT_CATALOG_REQUEST_TYPE = 30261;
        static final int CANCEL_VGREETING_PLAYER_TYPE           = 30268;
        static final int CANCEL_VIDEO_GREETINGS_TYPE            = 30260;

        /**
         * These gallery and conversation ids are spread over 30274 to 30364 without a pattern; the
         * extra spacing in the declarations changes nothing.
         */
        static final int                                        DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE = 30361;
        static final int                                        REFRESH_GALLERY_TYPE               = 30364;
        static final int                                        FB_DID_LOGIN_TYPE                  = 30315;
        static final int                                        FINISH_PLAY_VIDEO_MESSAGE_TYPE                = 30276;
        static final int                                        DELETE_CONVERSATION_TYPE                = 30274;
        static final int                                        VIEW_PICTURE_TYPE = 30296;
        static final int                                        PLAY_VIDEO_MESSAGE_TYPE                = 30275;
        static final int                                        CANCEL_VIEW_PICTURE_TYPE = 30297;
        static final int                                        DELETE_SINGLE_CONVERSATION_MESSAGE_TYPE = 30286;
        final static int CONVERSATION_MESSAGE_NOTIFICATION_RECEIVED_TYPE = 30278;
        final static int                                        POST_PROCESS_PICTURE_TYPE = 30294;
        final static int                                        CANCEL_POST_PROCESS_PICTURE_TYPE = 30295;

        static final int RECEIVED_CALL_CANCEL_TYPE           = 30350;

        static final int NAVIGATE_BACK_TYPE                  = 30308;
        
        static final int RECEIVED_ACME_PUSH_TYPE            = 30312;
        
        static final int ANCHOR_CHANGED_IN_CONVERSATION_PAGE_TYPE         = 30298;
        static final int ANCHOR_CHANGED_IN_VIEW_PICTURE_TYPE = 30299;
        static final int GAME_MODE_ON_TYPE           = 30306;
        static final int GAME_MODE_OFF_TYPE          = 30307;
        
        /**
         * LOCALIZED_STRING_TYPE, at 30384, is the highest id in this class and has no case in
         * create.
         */
        static final int LOCALIZED_STRING_TYPE              = 30384;

        private message() {
            // no instances.
        }
    }

    /**
     * Type ids for events, all between 35000 and 35402 and so inside the factory's 30000 to 39999
     * range. Most are public, so code outside the package can compare a received type against
     * them. Several, not all, sit 5000 above a message id of similar name (30036 and 35036, 30229
     * and 35229), while others do not (30296 and 35297), so no code can derive one from the other
     * by offset.
     */
    public static final class event {
        private event() {
            // no instances
        }

        /**
         * UI_EVENT_START has no access modifier and no case in create; every other event id in
         * this class lies above it, from 35001 up to 35402.
         */
        static final int UI_EVENT_START                     = 35000;
        public static final int LOGIN_ERROR_EVENT                    = 35001;
        public static final int SEND_CALL_INVITATION_EVENT           = 35015;
        public static final int REMOTE_CALL_RINGING_EVENT            = 35016;
        public static final int CALL_RECEIVED_EVENT                  = 35017;
        public static final int CALL_ERROR_EVENT                     = 35019;
        public static final int SEND_CALL_ACCEPTED_EVENT             = 35021;
        public static final int AUDIO_IN_PROGRESS_EVENT              = 35023;
        public static final int AUDIO_VIDEO_IN_PROGRESS_EVENT        = 35025;
        public static final int SEND_PERSONALINFO_EVENT              = 35027;
        public static final int VIDEO_IN_INITIALIZATION_EVENT        = 35029;
        public static final int DISPLAY_REGISTER_PROFILE_EVENT       = 35031;
        public static final int DISPLAY_REGISTER_PHONE_EVENT         = 35032;
        public static final int DISPLAY_ANIMATION_EVENT              = 35033;
        public static final int LAUNCH_LOG_REPORT_EMAIL_EVENT        = 35036;
        /**
         * LOGIN_COMPLETED_EVENT (35011) and PROCESS_NOTIFICATION_EVENT (35009) appear after larger
         * ids; the declaration order carries no meaning, only the values matter to the factory
         * switch.
         */
        public static final int LOGIN_COMPLETED_EVENT                = 35011;
        public static final int PROCESS_NOTIFICATION_EVENT           = 35009;
        public static final int CONTACTS_DISPLAY_MAIN_EVENT          = 35047;
        public static final int VALIDATION_REQUIRED_EVENT            = 35051;
        public static final int PUSH_VALIDATION_REQUIRED_EVENT       = 35054;
        public static final int SMS_VALIDATION_REQUIRED_EVENT        = 35056;
        public static final int EMAIL_VALIDATION_REQUIRED_EVENT      = 35052;
        public static final int LOGIN_EVENT                          = 35005;
        public static final int AUDIO_VIDEO_2WAY_IN_PROGRESS_EVENT   = 35069;
        public static final int AUDIO_IN_INTIALIZATION_EVENT         = 35071;
        public static final int MISSED_CALL_EVENT                    = 35073;
        public static final int UPDATE_REQUIRED_EVENT                = 35075;
        public static final int NETWORK_LOW_BANDWIDTH_EVENT          = 35077;
        public static final int NETWORK_HIGH_BANDWIDTH_EVENT         = 35079;
        public static final int IN_CALL_ALERT_EVENT                  = 35080;
        public static final int AUDIO_MODE_CHANGED_EVENT             = 35083;
        public static final int CALL_DISCONNECTING_EVENT             = 35085;
        public final static int PHONE_FORMATTED_EVENT                = 35087;
      
        public static final int VALIDATION_RESULT_EVENT              = 35088;
        public static final int VIDEO_MODE_CHANGED_EVENT             = 35089;
        public static final int REGISTER_USER_NO_NETWORK_EVENT       = 35090;
        /**
         * VALIDATION_FAILED_TYPE_EVENT, despite the mixed suffix, is an event id; create maps
         * 35065 to ValidationFailedEvent.
         */
        public final static int VALIDATION_FAILED_TYPE_EVENT         = 35065;   
        public static final int SEARCH_AND_ADD_MAIN_EVENT            = 35094;

        public static final int VALIDATION_CODE_REQUIRED_EVENT              = 35097;
        public static final int VALIDATION_SHAKE_REQUIRED_EVENT             = 35095;
        public static final int VALIDATION_SHAKE_REQUIRED_TIMEOUT_EVENT     = 35096;
        public static final int VALIDATION_CODE_INPUT_EVENT                 = 35098;
        public static final int VALIDATION_CODE_REINPUT_EVENT               = 35099;
        public static final int VALIDATION_CODE_INPUT_WAIT_RESULT_EVENT     = 35109;
        public static final int VALIDATION_CODE_REINPUT_WAIT_RESULT_EVENT   = 35110;
        public static final int VALIDATION_SEND_CODE_RESULT_EVENT           = 35111;
      
        public static final int EMAIL_VALIDATION_WRONG_CODE_EVENT           = 35123;
        public static final int SMS_RATE_LIMITED_EVENT                      = 35114;

        public final static int CONTACT_SEARCH_RESULT_FOUND_SELF_EVENT     = 35115; 

        public static final int SHAKE_MODE_CHANGE_EVENT                     = 35102; 
        public static final int VALIDATION_QUERY_OTHER_REGISTERED_DEVICE_EVENT = 35100;
        public static final int VALIDATION_VERIFICATION_WITH_OTHER_DEVICE_EVENT = 35101;

        public static final int RECORD_VIDEO_MAIL_EVENT                      = 35166;
        public static final int START_RECORDING_VIDEO_MAIL_EVENT             = 35167;
        public static final int STOP_RECORDING_VIDEO_MAIL_EVENT              = 35168;
        
        /**
         * Named with a _TYPE suffix although it lives among the events; create uses it to build
         * DisplayCallQualitySurveyEvent, so it must stay distinct from the other case values.
         */
        public static final int DISPLAY_CALL_QUALITY_SURVEY_UI_TYPE    = 35240;

        public static final int TOGGLE_VIDEO_VIEW_BUTTON_BAR_EVENT         = 35187;

        public static final int SUBSCRIBE_SERVICE_EVENT             = 35185;
        public static final int DISPLAY_VGOOD_PAYMENT_UI_EVENT      = 35189;
        public static final int DISPLAY_POSTCALL_UI_EVENT      = 35191; 
        public static final int VGOOD_ANIMATION_COMPLETE_EVENT      = 35194;
        public static final int VGOOD_DEMO_ANIMATION_COMPLETE_EVENT    = 35229;
        public static final int PEER_TERMINATED_GAME_EVENT       = 35195;

        public static final int DISPLAY_PRODUCT_INFO_UI_EVENT      = 35193;
        public static final int DISPLAY_FACEBOOK_LIKE_UI_EVENT      = 35215;
        public static final int DISPLAY_APPSTORE_UI_EVENT         = 35214;
        public static final int REPORT_PURCHASE_RESULT_EVENT             = 35200;
        public static final int DISPLAY_VGREETING_RECIPIENTS_EVENT       = 35263;
        public static final int PRODUCT_GREETING_WAITING_EVENT       = 35262;
        /**
         * Shares its simple name with message.LOAD_VGREETING_PLAYER_TYPE but holds 35266 instead
         * of 30267, so a reference must always be qualified with event. or message. to pick the
         * right value.
         */
        public static final int LOAD_VGREETING_PLAYER_TYPE      = 35266;
        public static final int VGREETING_PRODUCT_CATALOG_EVENT       = 35260;
        public static final int VGREETING_SEND_RESPONSE_EVENT       = 35261;
        /**
         * This id and the one below have no case in create, so the factory returns null for 35310
         * and 35311 after logging a warning.
         */
        public static final int DISPLAY_TANGO_PUSH_CALL_TYPE       = 35310;
        public static final int DISPLAY_TANGO_PUSH_CALL_CANCEL_TYPE        = 35311;
        public static final int GAME_ERROR_EVENT                    = 35226;
        public static final int STOP_VIDEO_RINGBACK_EVENT           = 35222;
        public static final int VGOOD_ERROR_EVENT                           = 35225;
        public final static int VGOOD_CACHE_MISS_NOTIFICATION_EVENT       = 35230;
        public final static int VGOOD_CACHE_MISS_TIMEOUT_EVENT            = 35231;

        public static final int DISPLAY_CONVERSATION_MESSAGE_EVENT     = 35271;
        public static final int BADGE_STORE_EVENT                      = 35265;
        public static final int DELETE_CONVERSATION_EVENT              = 35274;
        public static final int PLAY_VIDEO_MESSAGE_EVENT               = 35275;
        public static final int CONVERSATION_MESSAGE_SEND_STATUS_EVENT = 35276;
        public static final int PLAY_MESSAGE_ERROR_EVENT                = 35278;
        public final static int QUERY_LEAVE_MESSAGE_EVENT        = 35279;
        public static final int DISPLAY_MESSAGE_NOTIFICATION_EVENT  = 35108;
        public static final int DELETE_SINGLE_CONVERSATION_MESSAGE_EVENT  = 35286;

        public static final int CALLEE_MISSED_CALL_EVENT = 35113;
        public static final int DISPLAY_SMS_SENT_EVENT = 35119;
        public static final int DISPLAY_SUPPORT_WEBSITE_EVENT = 35124;
        public static final int LOGIN_NOTIFICATION_USER_ACCEPTED_EVENT = 35003;
        public static final int LOGIN_NOTIFICATION_EVENT = 35004;

        public static final int POST_PROCESS_PICTURE_EVENT = 35294 ;
        
        public static final int SEND_PICTURE_EVENT = 35296 ;

        public final static int CANCEL_POST_PROCESS_PICTURE_EVENT = 35295 ;
        
        public static final int VIEW_PICTURE_EVENT = 35297 ;

        public final static int CANCEL_VIEW_PICTURE_EVENT = 35298 ;
        
        public static final int DISPLAY_GAME_IN_CALL_EVENT = 35302;

        public final static int CLOSE_GALLERY_EVENT                          = 35342;

        public final static int UPDATE_GALLERY_MEDIA_MESSAGE_LOADING_STATUS_EVENT = 35343;

        public static final int DISPLAY_GALLERY_MEDIA_MESSAGE_EVENT   = 35341;
        public static final int FB_DID_LOGIN_EVENT           = 35315;

        public final static int OPEN_CONVERSATION_EVENT                          = 35305;
        public final static int OPEN_POST_REGISTRATION_UI_EVENT                 = 35370;
        
        /**
         * TEST_EVENT (35400) is paired with TestEvent in create, just as message.TEST_TYPE (30100)
         * is paired with TestMessage.
         */
        public final static int TEST_EVENT                         = 35400;
        public static final int UPDATE_LUA_APP_COLLECTION_EVENT  = 35365;
        public static final int UPDATE_SURPRISE_COLLECTION_EVENT   = 35360;
        public static final int UPDATE_GAME_COLLECTION_EVENT       = 35361;
        public static final int UPDATE_ALERT_COLLECTION_EVENT      = 35395;
        public static final int SOCIAL_DISPLAY_PAGE_EVENT          = 35367;
        public final static int UPDATE_GROUP_MEMBERS_EVENT                        = 35382;
        public final static int MODIFY_TANGO_USERS_EVENT                      = 35390;
        public final static int CLOUD_REGISTRATION_EVENT  = 35402;
    }

    /**
     * Maps an integer type id to a new, unfilled message object; it holds no state, so one
     * instance can serve any number of calls.
     */
    public static final class MediaEngineMessageFactory implements MessageFactory {
        /**
         * Tag passed to Log.w when create meets an id it has no class for.
         */
        private static final String TAG = "MediaEngineMessageFactory";

        /**
         * Returns a new instance for a known id, or null. Example: create(30005) returns a
         * LoginMessage whose payload already carries LOGIN_TYPE and fromUI true; create(30097),
         * which is VALIDATION_CODE_REQUIRED_SUBMIT_TYPE, is in range but has no case, so it logs a
         * warning and returns null; create(40000) returns null without logging.
         */
        @Override
        public Message create(int type) {
            // Starts as null so that every path that does not match a case, including ids outside
            // the range, ends in a null return.
            Message m = null;

            // Both bounds are inclusive: 30000 and 39999 reach the switch, 29999 and 40000 skip it
            // and fall straight to the return without a log line.
            if (type >= 30000 && type <= 39999) {

                // Message and event ids share this single switch, so a message id and an event id
                // must never be equal; Java rejects duplicate case values at compile time, which
                // is what keeps the two tables apart.
                switch (type) {

                // Each case calls the no-argument constructor, so what the caller gets depends on
                // that constructor: some, like this one, fill a base with the type id, while
                // others, such as MakeCallMessage, start from an empty payload with no base set.
                case message.RECEIVE_PUSH_NOTIFICATION_TYPE:
                    m = new ReceivePushNotificationMessage();
                    break;
                case message.LOGIN_TYPE:
                    m = new LoginMessage();
                    break;
                case message.PUT_APP_IN_BACKGROUND_TYPE:
                    m = new PutAppInBackgroundMessage();
                    break;
                case message.MAKE_CALL_TYPE:
                    m = new MakeCallMessage();
                    break;
                case message.REJECT_CALL_TYPE:
                    m = new RejectCallMessage();
                    break;
                case message.TERMINATE_CALL_TYPE:
                    m = new TerminateCallMessage();
                    break;
                case message.ADD_VIDEO_TYPE:
                    m = new AddVideoMessage();
                    break;
                case message.REMOVE_VIDEO_TYPE:
                    m = new RemoveVideoMessage();
                    break;

                case message.SEND_PRISATRO_INVITATION_TYPE:
                    m = new SendPrisatroInvitationMessage();
                    break;
                case message.ACCEPT_CALL_TYPE:
                    m = new AcceptCallMessage();
                    break;
                case message.SAVE_PERSONALINFO_TYPE:
                    m = new SavePersonalInfoMessage();
                    break;
                case message.CANCEL_PRISATRO_INVITATION_TYPE:
                    m = new CancelPrisatroInvitationMessage();
                    break;
                case message.ACKNOWLEDGE_CALLERROR_TYPE:
                    m = new AcknowledgeCallErrorMessage();
                    break;
                case message.END_STATE_NO_CHANGE_TYPE:
                    m = new EndStateNoChangeMessage();
                    break;
                case message.DISPLAY_PERSONALINFO_TYPE:
                    m = new DisplayPersonalInfoMessage();
                    break;
                case message.AUDIO_CONTROL_TYPE:
                    m = new AudioControlMessage();
                    break;
                case message.LAUNCH_LOG_REPORT_EMAIL_TYPE:
                    m = new LaunchLogReportEmailMessage();
                    break;
                case message.INITIATE_VGOOD_TYPE:
                    m = new InitiateVGoodMessage();
                    break;
                case message.REGISTER_USER_TYPE:
                    m = new RegisterUserMessage();
                    break;
                case message.REGISTER_PHONE_TYPE:
                    m = new RegisterPhoneMessage();
                    break;
                case message.ALLOW_ACCESS_ADDRESSBOOK_TYPE:
                    m = new AllowAccessAddressBookMessage();
                    break;
                case message.INVITE_SELECTED_TYPE:
                    m = new InviteSelectedMessage();
                    break;
                case message.VALIDATION_REQUEST_TYPE:
                    m = new ValidationRequestMessage();
                    break; 
                case message.SWITCH_CAMERA_TYPE:    
                    m = new SwitchCameraMessage();
                    break;
                case message.CLEAR_MISSED_CALL_TYPE:
                    m = new ClearMissedCallMessage();
                    break;
                case message.SEND_VALIDATION_CODE_TYPE:
                    m = new SendValidationCodeMessage();
                    break;
                case message.PUT_APP_IN_FOREGROUND_TYPE:
                    m = new PutAppInForegroundMessage();
                    break;
                case message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE:
                    m = new KeepTangoPushNotificationAliveMessage();
                    break;                    
                case message.UPDATE_DEVICE_TOKEN_TYPE:
                    m = new TangoDeviceTokenMessage();
                    break;
                case message.ACKNOWLEDGE_REGISTRATION_ERROR_TYPE:
                    m = new AcknowledgeRegistrationErrorMessage();
                    break;
                case message.VALIDATION_OTHER_REGISTERED_DEVICE_TYPE:
                    m = new OtherRegisteredDeviceMessage();
                    break;
                case message.TEST_TYPE:
                    m = new TestMessage();
                    break;
                case message.VALIDATION_DISMISS_VERIFICATION_WITH_OTHER_DEVICE_TYPE:
                    m = new DismissVerificationWithOtherDeviceMessage();
                    break;
                case message.SHAKE_ACTION_DETECTED_TYPE:
                    m = new ShakeActionDetectedMessage();
                    break;
                case message.EMAIL_CONTACT_SEARCH_TYPE:
                    m = new EmailContactSearchMessage();
                    break;
                case message.PHONENUMBER_CONTACT_SEARCH_TYPE:
                    m = new PhoneNumberContactSearchMessage();
                    break;                    
                case message.RECEIVE_MESSAGE_NOTIFICATION_TYPE:
                    m = new ReceiveMessageNotificationMessage();
                    break;
                case message.QUERY_UNREAD_MISSED_CALL_NUMBER_TYPE:
                    m = new QueryUnreadMissedCallNumberMessage();
                    break;
                case message.CLEAR_UNREAD_MISSED_CALL_NUMBER_TYPE:
                    m = new ClearUnreadMissedCallNumberMessage();
                    break;
                case message.VALIDATION_USER_NO_CODE_TYPE:
                    m = new ValidationUserNoCodeMessage();
                    break;
                case message.START_RECORDING_VIDEO_MAIL_TYPE:
                    m = new StartRecordingVideoMailMessage();
                    break;
                case message.STOP_RECORDING_VIDEO_MAIL_TYPE:
                    m = new StopRecordingVideoMailMessage();
                    break;
                case message.TOGGLE_VIDEO_VIEW_BUTTON_BAR_TYPE: 
                    m = new ToogleVideoViewButtonBarMessage();
                    break;
                case message.PURCHASE_PRODUCT_TYPE:
                    m = new PurchaseProductMessage();
                    break;
                case message.PRODUCT_INFO_OK_TYPE:
                    m = new ProductInfoOkMessage();
                    break;
                case message.CANCEL_IN_APP_PURCHASE_TYPE:
                    m = new CancelInAppPurchaseMessage();
                    break;
                case message.VGOOD_ANIMATION_COMPLETE_TYPE:
                    m = new VGoodAnimationCompleteMessage();
                    break;
                case message.LOCKED_VGOOD_SELECTED_TYPE:
                	m = new LockedVGoodSelectedMessage();
                	break;
                case message.PRODUCT_CATALOG_FINISHED_TYPE:
                    m = new ProductCatalogFinishedMessage();
                    break;
                case message.VGOOD_DEMO_ANIMATION_COMPLETE_TYPE:
                    m = new VGoodDemoAnimationCompleteMessage();
                    break;
                case message.PURCHASE_ATTEMPT_TYPE:
                    m = new PurchaseAttemptMessage();
                    break;
                case message.DELETE_CONVERSATION_TYPE:
                    m = new DeleteConversationMessage();
                    break;
                case message.PLAY_VIDEO_MESSAGE_TYPE:
                    m = new PlayVideoMessageMessage();
                    break;
                case message.FINISH_PLAY_VIDEO_MESSAGE_TYPE:
                    m = new FinishPlayVideoMessageMessage();
                    break;
                case message.CONVERSATION_MESSAGE_NOTIFICATION_RECEIVED_TYPE:
                    m = new ConversationMessageNotificationReceivedMessage();
                    break;
                case message.DELETE_SINGLE_CONVERSATION_MESSAGE_TYPE:
                    m = new DeleteSingleConversationMessageMessage();
                    break;
                case message.POST_PROCESS_PICTURE_TYPE:
                    m = new PostProcessPictureMessage();
                    break;
                case message.CANCEL_POST_PROCESS_PICTURE_TYPE:
                    m = new CancelPostProcessPictureMessage();
                    break;  
                case message.VIEW_PICTURE_TYPE:
                    m = new ViewPictureMessage();
                    break;
                case message.CANCEL_VIEW_PICTURE_TYPE:
                    m = new CancelViewPictureMessage();
                    break;
                case message.ANCHOR_CHANGED_IN_VIEW_PICTURE_TYPE:
                    m = new AnchorChangedInViewPictureMessage();
                    break;                  
                case message.FB_DID_LOGIN_TYPE:
                    m = new FBDidLoginMessage();
                    break;
                case message.DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE:
                    m = new DisplayGalleryMediaMessage();
                    break;
                case message.REFRESH_GALLERY_TYPE:
                    m = new RefreshGalleryMessage();
                    break;
                case message.EXIT_POST_REGISTRATION_TYPE:
                    m = new ExitPostRegistrationMessage();
                    break;

                // Event cases start here; their classes mostly wrap an empty SessionMessages
                // payload or an ObsoleteSessionMessages default instance, so the returned object
                // carries no data of its own.
                case event.LOGIN_ERROR_EVENT:
                    m = new LoginErrorEvent();
                    break;
                case event.LOGIN_NOTIFICATION_USER_ACCEPTED_EVENT:
                    m = new LoginNotificationUserAcceptedEvent();
                    break;
                case event.LOGIN_NOTIFICATION_EVENT:
                    m = new LoginNotificationEvent();
                    break;
                case event.LOGIN_EVENT:
                    m = new LoginEvent();
                    break;
                case event.PROCESS_NOTIFICATION_EVENT:
                    m = new ProcessNotificationEvent();
                    break;
                case event.LOGIN_COMPLETED_EVENT:
                    m = new LoginCompletedEvent();
                    break;
                case event.SEND_CALL_INVITATION_EVENT:
                    m = new SendCallInvitationEvent();
                    break;
                case event.REMOTE_CALL_RINGING_EVENT:
                    m = new RemoteCallRingingEvent();
                    break;
                case event.CALL_RECEIVED_EVENT:
                    m = new CallReceivedEvent();
                    break;
                case event.CALL_ERROR_EVENT:
                    m = new CallErrorEvent();
                    break;
                case event.SEND_CALL_ACCEPTED_EVENT:
                    m = new SendCallAcceptedEvent();
                    break;
                case event.AUDIO_IN_PROGRESS_EVENT:
                    m = new AudioInProgressEvent();
                    break;
                case event.AUDIO_VIDEO_IN_PROGRESS_EVENT:
                    m = new AudioVideoInProgressEvent();
                    break;
                // This id builds DisplayRegisterProfileEvent, the same class as
                // DISPLAY_REGISTER_PROFILE_EVENT two cases below, so the class of the returned
                // object alone does not show which of the two ids produced it.
                case event.SEND_PERSONALINFO_EVENT:
                    m = new DisplayRegisterProfileEvent();
                    break;
                case event.VIDEO_IN_INITIALIZATION_EVENT:
                    m = new VideoInInitializationEvent();
                    break;
                case event.DISPLAY_REGISTER_PROFILE_EVENT:
                    m = new DisplayRegisterProfileEvent();
                    break;
                case event.DISPLAY_REGISTER_PHONE_EVENT:
                    m = new DisplayRegisterPhoneEvent();
                    break;
                case event.DISPLAY_ANIMATION_EVENT:
                    m = new DisplayAnimationEvent();
                    break;
                case event.LAUNCH_LOG_REPORT_EMAIL_EVENT:
                    m = new LaunchLogReportEmailEvent();
                    break;
                case event.CONTACTS_DISPLAY_MAIN_EVENT:
                    m = new ContactsDisplayMainEvent();
                    break;
                case event.VALIDATION_REQUIRED_EVENT:
                    m = new ValidationRequiredEvent();
                    break;
                case event.EMAIL_VALIDATION_REQUIRED_EVENT:
                    m = new EmailValidationRequiredEvent();
                    break;
                case event.PUSH_VALIDATION_REQUIRED_EVENT:
                    m = new PushValidationRequiredEvent();
                    break;
                case event.SMS_VALIDATION_REQUIRED_EVENT:
                    m = new SMSValidationRequiredEvent();
                    break;
                case event.VALIDATION_FAILED_TYPE_EVENT:
                    m = new ValidationFailedEvent();
                    break;
                case event.AUDIO_VIDEO_2WAY_IN_PROGRESS_EVENT:
                    m = new AudioVideo2WayInProgressEvent();
                    break;
                case event.AUDIO_IN_INTIALIZATION_EVENT:
                    m = new AudioInInitializationEvent();
                    break;
                case event.MISSED_CALL_EVENT:
                    m = new MissedCallEvent();
                    break;
                case event.UPDATE_REQUIRED_EVENT:
                    m = new UpdateRequiredEvent();
                    break;
                case event.NETWORK_LOW_BANDWIDTH_EVENT:
                    m = new NetworkLowBandwidthEvent();
                    break;
                case event.NETWORK_HIGH_BANDWIDTH_EVENT:
                    m = new NetworkHighBandwidthEvent();
                    break;
                case event.IN_CALL_ALERT_EVENT:
                    m = new InCallAlertEvent();
                    break;
                case event.AUDIO_MODE_CHANGED_EVENT:
                    m = new AudioModeChangedEvent();
                    break;
                case event.CALL_DISCONNECTING_EVENT:
                    m = new CallDisconnectingEvent();
                    break;
                case event.VALIDATION_RESULT_EVENT:
                    m = new ValidationResultEvent();
                    break;
                case event.VIDEO_MODE_CHANGED_EVENT:
                    m = new VideoModeChangedEvent();
                    break;
                case event.REGISTER_USER_NO_NETWORK_EVENT:
                    m = new RegisterUserNoNetworkEvent();
                    break;
                case event.SEARCH_AND_ADD_MAIN_EVENT:
                    m = new SearchAndAddMainEvent();
                    break;
                case event.VALIDATION_QUERY_OTHER_REGISTERED_DEVICE_EVENT:
                    m = new QueryOtherRegisteredDeviceEvent();
                    break;
                case event.VALIDATION_VERIFICATION_WITH_OTHER_DEVICE_EVENT:
                    m = new VerficationWithOtherDeviceEvent();
                    break;
                case event.DISPLAY_MESSAGE_NOTIFICATION_EVENT:
                    m = new DisplayMessageNotificationEvent();
                    break;
                case event.CALLEE_MISSED_CALL_EVENT:
                    m = new CalleeMissedCallEvent();
                    break;
                case event.SMS_RATE_LIMITED_EVENT:
                    m = new SMSRateLimitedEvent();
                    break;
                case event.DISPLAY_SMS_SENT_EVENT:
                    m = new DisplaySMSSentEvent();
                    break;
                case event.EMAIL_VALIDATION_WRONG_CODE_EVENT:
                    m = new EmailValidationWrongCodeEvent();
                    break;
                case event.DISPLAY_SUPPORT_WEBSITE_EVENT:
                    m = new DisplaySupportWebsiteEvent();
                    break;
                case event.RECORD_VIDEO_MAIL_EVENT:
                    m = new RecordVideoMailEvent();
                    break;
                case event.START_RECORDING_VIDEO_MAIL_EVENT:
                    m = new StartRecordingVideoMailEvent();
                    break;
                case event.STOP_RECORDING_VIDEO_MAIL_EVENT:
                    m = new StopRecordingVideoMailEvent();
                    break;
                case event.TOGGLE_VIDEO_VIEW_BUTTON_BAR_EVENT:
                    m = new ToggleVideoViewButtonBarEvent();
                    break;
                case event.DISPLAY_VGOOD_PAYMENT_UI_EVENT:
                    m = new DisplayVgoodEvent();
                    break;
                case event.DISPLAY_POSTCALL_UI_EVENT:
                    m = new DisplayPostCallScreenEvent();
                    break;
                case event.VGOOD_ANIMATION_COMPLETE_EVENT:
                    m = new VGoodAnimationCompleteEvent();
                    break;
                case event.PEER_TERMINATED_GAME_EVENT:
                    m = new PeerTerminatedGameEvent();
                    break;
                case event.REPORT_PURCHASE_RESULT_EVENT:
                    m = new ReportPurchaseResultEvent();
                    break;
                case event.DISPLAY_APPSTORE_UI_EVENT:
                    m = new DisplayAppStoreEvent();
                    break;
                case event.DISPLAY_FACEBOOK_LIKE_UI_EVENT:
                    m = new DisplayFacebookLikeEvent();
                    break;
                case event.STOP_VIDEO_RINGBACK_EVENT:
                    m = new StopVideoRingbackEvent();
                    break;
                case event.VGOOD_ERROR_EVENT:
                    m = new VGoodErrorEvent();
                    break;
                case event.GAME_ERROR_EVENT:
                    m = new GameErrorEvent();
                    break;
                case event.VGOOD_DEMO_ANIMATION_COMPLETE_EVENT:
                    m = new VGoodDemoAnimationCompleteEvent();
                    break;
                // The id here comes from the event table even though it ends in _TYPE; the class
                // built is DisplayCallQualitySurveyEvent.
                case event.DISPLAY_CALL_QUALITY_SURVEY_UI_TYPE:
                    m = new DisplayCallQualitySurveyEvent();
                    break;
                case event.BADGE_STORE_EVENT:
                    m = new BadgeStoreEvent();
                    break;
                case event.DISPLAY_CONVERSATION_MESSAGE_EVENT:
                    m = new DisplayConversationMessageEvent();
                    break;
                case event.DELETE_CONVERSATION_EVENT:
                    m = new DeleteConversationEvent();
                    break;
                case event.PLAY_VIDEO_MESSAGE_EVENT:
                    m = new PlayVideoMessageEvent();
                    break;
                case event.CONVERSATION_MESSAGE_SEND_STATUS_EVENT:
                    m = new ConversationMessageSendStatusEvent();
                    break;
                case event.PLAY_MESSAGE_ERROR_EVENT:
                    m = new PlayMessageErrorEvent();
                    break;
                case event.QUERY_LEAVE_MESSAGE_EVENT:
                    m = new QueryLeaveMessageEvent();
                    break;
                case event.DELETE_SINGLE_CONVERSATION_MESSAGE_EVENT:
                    m = new DeleteSingleConversationMessageEvent();
                    break;
                case event.POST_PROCESS_PICTURE_EVENT:
                    m = new PostProcessPictureEvent();
                    break;
                case event.SEND_PICTURE_EVENT:
                    m = new SendPictureEvent();
                    break;
                case event.VIEW_PICTURE_EVENT:
                    m = new ViewPictureEvent();
                    break;
                case event.CANCEL_VIEW_PICTURE_EVENT:
                    m = new CancelViewPictureEvent();
                    break;
                case event.DISPLAY_GAME_IN_CALL_EVENT:
                    m = new DisplayGameInCallEvent();
                    break;
                case event.OPEN_CONVERSATION_EVENT:
                    m = new OpenConversationEvent();
                    break;
                case event.FB_DID_LOGIN_EVENT:
                    m = new FBDidLoginEvent();
                    break;
                case event.DISPLAY_GALLERY_MEDIA_MESSAGE_EVENT:
                    m = new DisplayGalleryMediaEvent();
                    break;
                case event.CLOSE_GALLERY_EVENT:
                    m = new CloseGalleryEvent();
                    break;
                case event.UPDATE_GALLERY_MEDIA_MESSAGE_LOADING_STATUS_EVENT:
                    m = new UpdateGalleryMediaMessageLoadingStatusEvent();
                    break;
                case event.UPDATE_SURPRISE_COLLECTION_EVENT:
                    m = new UpdateSurpriseCollectionEvent();
                    break;
                case event.UPDATE_GAME_COLLECTION_EVENT:
                    m = new UpdateGameCollectionEvent();
                    break;
                case event.UPDATE_LUA_APP_COLLECTION_EVENT:
                    m = new UpdateLuaAppCollectionEvent();
                    break;
                case event.SOCIAL_DISPLAY_PAGE_EVENT:
                    m = new SocialDisplayPageEvent();
                    break;
                case event.OPEN_POST_REGISTRATION_UI_EVENT:
                    m = new OpenPostRegistrationUIEvent();
                    break;
                case event.UPDATE_GROUP_MEMBERS_EVENT:
                    m = new UpdateGroupMembersEvent();
                    break;
                case event.UPDATE_ALERT_COLLECTION_EVENT:
                    m = new UpdateAlertCollectionEvent();
                    break;
                case event.TEST_EVENT:
                    m = new TestEvent();
                    break;
                case event.CLOUD_REGISTRATION_EVENT:
                    m = new CloudRegistrationEvent();
                    break;
                // In-range ids without a case land here; the warning includes the id, and m stays
                // null.
                default:
                    Log.w(TAG, "create(): message-id = [" + type + "] not supported.");
                    break;
                }

            }

            // Callers must check for null, since unknown and out-of-range ids both yield null
            // rather than an exception.
            return m;
        }
    }

    private MediaEngineMessage() {
        // no instances.
    }

    /**
     * Message whose payload holds only a base built from DISPLAY_WELCOME_SCREEN_UI_TYPE; create
     * has no case for that id, so instances come from direct construction.
     */
    public static final class DisplayWelcomeScreenMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public DisplayWelcomeScreenMessage(){
            super(createPayload(message.DISPLAY_WELCOME_SCREEN_UI_TYPE));
        }
    
    /**
     * Static because it runs inside the super(...) argument, before the instance exists, where
     * Java forbids calls to instance methods.
     */
    private static SessionMessages.OptionalPayload createPayload(final int messageId){
        SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
        payload.base = makeBase(messageId);
        return  payload;
    }
}

    
    /**
     * Event with an empty OptionalPayload and no base set by this class; create builds it for
     * STOP_VIDEO_RINGBACK_EVENT.
     */
    public static final class StopVideoRingbackEvent extends SerializableMessage<SessionMessages.OptionalPayload>{        
        public StopVideoRingbackEvent(){
            super(new SessionMessages.OptionalPayload());
        }
        
    }   
    
    /**
     * Sends SKIP_VIDEO_RINGBACK_TYPE with the caller's flag in BoolPayload.value; create has no
     * case for this id.
     */
    public static final class SkipVideoRingbackMessage extends SerializableMessage<SessionMessages.BoolPayload> {
        public SkipVideoRingbackMessage(boolean skipVideoRingback) {
            super(createPayload(message.SKIP_VIDEO_RINGBACK_TYPE, skipVideoRingback));
        }
        
        /**
         * Sets base first and then value; the two assignments are independent, so their order does
         * not matter.
         */
        private static SessionMessages.BoolPayload createPayload(final int messageId, boolean skipVideoRingback){
            SessionMessages.BoolPayload payload = new SessionMessages.BoolPayload();
            payload.base = makeBase(messageId);
            payload.value = skipVideoRingback;
            return  payload;
        }
    }
    
    
    /**
     * Carries only a base built from LIKE_VIDEO_RINGBACK_TYPE, with no other field set; create has
     * no case for this id.
     */
    public static final class LikeVideoRingbackMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public LikeVideoRingbackMessage(){
            super(createPayload(message.LIKE_VIDEO_RINGBACK_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;
        }
    }
    
    
    /**
     * Same shape as the like message above but with FINISH_VIDEO_RINGBACK_TYPE; the payload
     * carries nothing beyond its base.
     */
    public static final class FinishVideoRingbackMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public FinishVideoRingbackMessage(){
            super(createPayload(message.FINISH_VIDEO_RINGBACK_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;
        }
    }
    
    /**
     * Payload holds only a base made from CANCEL_CALL_QUALITY_SURVEY_TYPE; create has no case for
     * this id.
     */
    public static final class CancelCallQualitySurveyMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public CancelCallQualitySurveyMessage(){
            super(createPayload(message.CANCEL_CALL_QUALITY_SURVEY_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;
        }
    }    
    
    /**
     * Sends CANCEL_FACEBOOK_LIKE_TYPE with an otherwise empty OptionalPayload.
     */
    public static final class CancelFacebookLikeMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public CancelFacebookLikeMessage(){
            super(createPayload(message.CANCEL_FACEBOOK_LIKE_TYPE));
        }
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;
        }
    }

    /**
     * Sends CANCEL_APPSTORE_TYPE with an otherwise empty OptionalPayload; the shape matches the
     * message above and differs only in the id.
     */
    public static final class CancelAppStoreMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public CancelAppStoreMessage(){
            super(createPayload(message.CANCEL_APPSTORE_TYPE));
        }
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;
        }
    }

     /**
      * Device-token update message; the fields are filled only by the three-argument constructor.
      */
     public static final class TangoDeviceTokenMessage extends SerializableMessage<SessionMessages.TangoDeviceTokenPayload> {
          /**
           * Used by create for UPDATE_DEVICE_TOKEN_TYPE; the payload starts with no base, token or
           * token types set.
           */
          public TangoDeviceTokenMessage() {
              super(new SessionMessages.TangoDeviceTokenPayload());
          }
          /**
           * Both token type values are copied unchanged; this class checks neither range nor
           * consistency between them.
           */
          public TangoDeviceTokenMessage(String devicetoken,int devicetokentype,int obsoleteDevicetokentype) {    	  
              super(createPayload(devicetoken,devicetokentype,obsoleteDevicetokentype));
          }

          /**
           * Always uses UPDATE_DEVICE_TOKEN_TYPE, so callers cannot pick another id through this
           * path.
           */
          private static SessionMessages.TangoDeviceTokenPayload createPayload(String devicetoken,int devicetokentype,int obsoleteDevicetokentype) {
        	  SessionMessages.TangoDeviceTokenPayload payload = new SessionMessages.TangoDeviceTokenPayload();
        	  payload.base = makeBase(message.UPDATE_DEVICE_TOKEN_TYPE);
        	  payload.devicetoken = devicetoken;
        	  payload.devicetokentype = devicetokentype;
        	  payload.obsoleteDevicetokentype = obsoleteDevicetokentype;
        	  return payload;
          }
          
          // GCM registration id: token type 6, obsolete token type 2
          static public TangoDeviceTokenMessage createGCMTokenMessage(String gcmRegistrationId) {
        	  // Delegates to the three-argument constructor, so the result carries
        	  // UPDATE_DEVICE_TOKEN_TYPE and the given registration id as devicetoken.
        	  return new TangoDeviceTokenMessage(gcmRegistrationId, 6, 2);
          }          
      }
    
    
    /**
     * Keep-alive message built from an ObsoleteSessionMessages builder; every constructor sets the
     * base with KEEP_PUSH_NOTIFICATION_ALIVE_TYPE, and the overloads differ only in which optional
     * fields they also set. Fields a constructor does not pass are left unset on the builder.
     */
    public static final class KeepTangoPushNotificationAliveMessage extends ObsoleteSerializableMessage<ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload> {
    	
		/**
		 * Used by create for KEEP_PUSH_NOTIFICATION_ALIVE_TYPE; sets only the base, leaving
		 * autoKeepAlive, intervals and reconnecting unset.
		 */
		public KeepTangoPushNotificationAliveMessage() {
			super(ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload.newBuilder().setBase(makeBase(message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE)).build());
		}
		
		/**
		 * Adds just the autoKeepAlive flag to the base.
		 */
		public KeepTangoPushNotificationAliveMessage(final boolean autoKeepAlive) {
			super(ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload.newBuilder()
					 .setBase(makeBase(message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE))
					 .setAutoKeepAlive(autoKeepAlive)
					 .build()
			);
		}
		
		/**
		 * Adds the reconnecting flag but no intervals.
		 */
		public KeepTangoPushNotificationAliveMessage(final boolean autoKeepAlive, final boolean reconnecting) {
			super(ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload.newBuilder()
					 .setBase(makeBase(message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE))
					 .setAutoKeepAlive(autoKeepAlive)
					 .setReconnecting(reconnecting)
					 .build()
			);
		}
		
		/**
		 * Passes the two interval bounds through unchanged; this code does not check that the
		 * minimum is below the maximum.
		 */
		public KeepTangoPushNotificationAliveMessage(final boolean autoKeepAlive, final int minKeepAliveInterval, final int maxKeepAliveInterval) {
			super(ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload.newBuilder()
					 .setBase(makeBase(message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE))
					 .setAutoKeepAlive(autoKeepAlive)
					 .setMinKeepAliveInterval(minKeepAliveInterval)
					 .setMaxKeepAliveInterval(maxKeepAliveInterval)
					 .build()
			);
		}
		
		/**
		 * The fullest form, with the flag, both interval bounds and the reconnecting flag all set.
		 */
		public KeepTangoPushNotificationAliveMessage(final boolean autoKeepAlive, final int minKeepAliveInterval, final int maxKeepAliveInterval, final boolean reconnecting) {
			super(ObsoleteSessionMessages.KeepTangoPushNotificationAlivePayload.newBuilder()
					 .setBase(makeBase(message.KEEP_PUSH_NOTIFICATION_ALIVE_TYPE))
					 .setAutoKeepAlive(autoKeepAlive)
					 .setMinKeepAliveInterval(minKeepAliveInterval)
					 .setMaxKeepAliveInterval(maxKeepAliveInterval)
					 .setReconnecting(reconnecting)
					 .build()
			);
		}
	}

	/**
	 * Foreground message; the single constructor fixes doLogin to true, so a sender cannot ask for
	 * a foreground switch without login here. create returns it for PUT_APP_IN_FOREGROUND_TYPE
	 * already stamped.
	 */
	public static final class PutAppInForegroundMessage extends SerializableMessage<SessionMessages.PutAppInForegroundPayload> {
		public PutAppInForegroundMessage() {
			super(createPayload(message.PUT_APP_IN_FOREGROUND_TYPE, true));
		}

		/**
		 * doLogin is a parameter even though the only caller passes true; a new constructor could
		 * pass false through it.
		 */
		private static SessionMessages.PutAppInForegroundPayload createPayload(final int messageId, boolean doLogin) {
			SessionMessages.PutAppInForegroundPayload payload = new SessionMessages.PutAppInForegroundPayload();
			payload.base = makeBase(messageId);
			payload.doLogin = doLogin;
			return payload;
		}
	}

	/**
	 * Background message carrying only a base with PUT_APP_IN_BACKGROUND_TYPE; create returns it
	 * fully stamped.
	 */
	public static final class PutAppInBackgroundMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
		public PutAppInBackgroundMessage() {
			super(createPayload(message.PUT_APP_IN_BACKGROUND_TYPE));
		}

		private static SessionMessages.OptionalPayload createPayload(final int messageId) {
			SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
			payload.base = makeBase(messageId);
			return payload;
		}
	}

	/**
	 * Validation-code message whose text goes into OptionalPayload.message.
	 */
	public static final class SendValidationCodeMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
		/**
		 * Used by create for SEND_VALIDATION_CODE_TYPE; unlike the other constructor it sets no
		 * base, so the payload has no type id.
		 */
		public SendValidationCodeMessage() {
			super(new SessionMessages.OptionalPayload());
		}

		public SendValidationCodeMessage(String text) {
			super(createPayload(message.SEND_VALIDATION_CODE_TYPE, text));
		}

		/**
		 * Sets base and message; a null text is stored as given, since this method makes no check.
		 */
		private static SessionMessages.OptionalPayload createPayload(final int messageId, final String text) {
			SessionMessages.OptionalPayload sessionPayload = new SessionMessages.OptionalPayload();
			sessionPayload.base = makeBase(messageId);
			sessionPayload.message = text;
			return sessionPayload;
		}
	}

	/**
	 * Validation request; both constructors set a base with VALIDATION_REQUEST_TYPE, so the
	 * instance create returns is already stamped.
	 */
	public static final class ValidationRequestMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
		public ValidationRequestMessage() {
			super(createPayload(message.VALIDATION_REQUEST_TYPE));
		}

		/**
		 * Adds the caller's text as the payload message on top of the base.
		 */
		public ValidationRequestMessage(String text) {
			super(createPayload(message.VALIDATION_REQUEST_TYPE, text));
		}

		/**
		 * The two createPayload overloads differ only in whether message is assigned; with the
		 * one-argument form it stays at the payload's default.
		 */
		private static SessionMessages.OptionalPayload createPayload(final int messageId, final String text) {
			SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
			payload.base = makeBase(messageId);
			payload.message = text;
			return payload;
		}

		private static SessionMessages.OptionalPayload createPayload(final int messageId) {
			SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
			payload.base = makeBase(messageId);
			return payload;
		}
	}

    /**
     * Push notification message; every constructor sets a base with
     * RECEIVE_PUSH_NOTIFICATION_TYPE.
     */
    public static final class ReceivePushNotificationMessage extends SerializableMessage<SessionMessages.PushNotificationPayload> {
        /**
         * Used by create; only the base is set, with no sender, call or session data.
         */
        public ReceivePushNotificationMessage() {
            super(createPayload(message.RECEIVE_PUSH_NOTIFICATION_TYPE));
        }
        /**
         * Fills the sender, call id and session id and passes 2 as pushType; the server address
         * and ports stay unset.
         */
        public ReceivePushNotificationMessage(String usernameFrom, String displaynameFrom, String callid, String sessionid) {
            super(createPayload(message.RECEIVE_PUSH_NOTIFICATION_TYPE, usernameFrom,displaynameFrom,callid,sessionid,2));
        }
        /**
         * Adds the server address and both ports to the fields of the four-argument form, again
         * with pushType 2.
         */
        public ReceivePushNotificationMessage(String usernameFrom, String displaynameFrom, String callid, String sessionid, String swiftServerIp, int swiftTcpPort, int swiftUdpPort) {
            super(createPayload(message.RECEIVE_PUSH_NOTIFICATION_TYPE, usernameFrom,displaynameFrom,callid,sessionid, swiftServerIp ,swiftTcpPort,swiftUdpPort,2));
        }
        
        private static SessionMessages.PushNotificationPayload createPayload(final int messageId) {
            SessionMessages.PushNotificationPayload payload = new SessionMessages.PushNotificationPayload();
            payload.base = makeBase(messageId);
            return payload;
        }

        /**
         * Copies each argument straight into the matching payload field; nothing is validated or
         * trimmed.
         */
        private static SessionMessages.PushNotificationPayload createPayload(final int messageId, String usernameFrom,
                String displaynameFrom, String callid, String sessionid, int pushType) {
            SessionMessages.PushNotificationPayload payload = new SessionMessages.PushNotificationPayload();
            payload.base = makeBase(messageId);
            payload.usernameFrom=usernameFrom;
            payload.displaynameFrom=displaynameFrom;
            payload.callid=callid;
            payload.sessionid=sessionid;
            payload.pushType=pushType;
            return payload;
        }

        /**
         * Parameter server lands in swiftServerIp and the ports in swiftTcpPort and swiftUdpPort.
         */
        private static SessionMessages.PushNotificationPayload createPayload(final int messageId, String usernameFrom,
                String displaynameFrom, String callid, String sessionid, String server, int tcpPort, int udpPort,int pushType) {
            SessionMessages.PushNotificationPayload payload = new SessionMessages.PushNotificationPayload();
            payload.base = makeBase(messageId);
            payload.usernameFrom=usernameFrom;
            payload.displaynameFrom=displaynameFrom;
            payload.callid=callid;
            payload.sessionid=sessionid;
            payload.swiftServerIp=server;
            payload.swiftTcpPort=tcpPort;
            payload.swiftUdpPort=udpPort;
            payload.pushType=pushType;
            return payload;
        }        
    }

    /**
     * Login request; create returns it for LOGIN_TYPE with base and fromUI already set.
     */
    public static final class LoginMessage extends SerializableMessage<SessionMessages.LoginPayload> {
        public LoginMessage() {
            super(createPayload());
        }

        private static SessionMessages.LoginPayload createPayload() {
            SessionMessages.LoginPayload payload = new SessionMessages.LoginPayload();
            payload.base = makeBase(message.LOGIN_TYPE);
            // fromUI is set to true here in every case, since no constructor takes it as an
            // argument.
            payload.fromUI = true;
            return payload;
        }
    }

    /**
     * Sends SOCIAL_SAVE_PAGE_TYPE, not a separate update id, with the given bytes in byteArray;
     * create has no case for this id.
     */
    public static final class SocialUpdatePageMessage extends SerializableMessage<SessionMessages.ByteArrayPayload> {
        public SocialUpdatePageMessage(ByteString bs) {
            super(createPayload(message.SOCIAL_SAVE_PAGE_TYPE,bs));
        }

        private static SessionMessages.ByteArrayPayload createPayload(final int messageId, ByteString bs) {
            SessionMessages.ByteArrayPayload payload = new SessionMessages.ByteArrayPayload();
            payload.base = makeBase(messageId);
            // ByteString.toByteArray copies the bytes into a new array, so later use of the
            // ByteString does not affect the payload; a null bs throws NullPointerException here.
            payload.byteArray = bs.toByteArray();
            return payload;
        }
    } 

    /**
     * Same shape as the save-page message but with SOCIAL_POP_PAGE_TYPE.
     */
    public static final class SocialPopPageMessage extends SerializableMessage<SessionMessages.ByteArrayPayload> {
        public SocialPopPageMessage(ByteString bs) {
            super(createPayload(message.SOCIAL_POP_PAGE_TYPE,bs));
        }

        private static SessionMessages.ByteArrayPayload createPayload(final int messageId, ByteString bs) {
            SessionMessages.ByteArrayPayload payload = new SessionMessages.ByteArrayPayload();
            payload.base = makeBase(messageId);
            payload.byteArray = bs.toByteArray();
            return payload;
        }
    }

    /**
     * Push-page message carrying the page parameters as bytes plus a page name.
     */
    public static final class SocialPushPageMessage extends SerializableMessage<SessionMessages.PushPagePayload> {
        public SocialPushPageMessage(ByteString bs, String pageName) {
            super(createPayload(message.SOCIAL_PUSH_PAGE_TYPE,bs, pageName));
        }

        private static SessionMessages.PushPagePayload createPayload(final int messageId, ByteString bs, String pageName) {
            SessionMessages.PushPagePayload payload = new SessionMessages.PushPagePayload();
            payload.base = makeBase(messageId);
            // The ByteString is copied into pageParams, while pageName is stored as the given
            // reference.
            payload.pageParams = bs.toByteArray();
            payload.pageName = pageName;
            return payload;
        }
    }

    /**
     * Wraps a push text in the message field of an OptionalPayload under its own push-received id;
     * create has no case for it.
     */
    public static final class ReceivedAcmePushMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ReceivedAcmePushMessage(String pushMessage){
            super(createPayload(message.RECEIVED_ACME_PUSH_TYPE, pushMessage));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId, String pushMessage){
        	SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            payload.message = pushMessage;
            return  payload;		
        }
    }

    /**
     * Navigation message with only a base built from NAVIGATE_BACK_TYPE.
     */
    public static final class NavigateBackMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public NavigateBackMessage() {
            super(createPayload(message.NAVIGATE_BACK_TYPE));
        }
        
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return  payload;		
        }
        
    }


    /**
     * Game-off message built with the ObsoleteSessionMessages builder, unlike GameModeOnMessage,
     * which uses a plain SessionMessages payload.
     */
    public static final class GameModeOffMessage extends ObsoleteSerializableMessage<ObsoleteSessionMessages.GameOffSessionPayload> {
    	
		public GameModeOffMessage(boolean onBackground) {
			// The onBackground flag is the only field besides the base.
			super(ObsoleteSessionMessages.GameOffSessionPayload.newBuilder().setBase(makeBase(message.GAME_MODE_OFF_TYPE)).setOnBackground(onBackground).build());
        }
	 }
	 
	 /**
	  * Sends GAME_MODE_ON_TYPE with nothing but a base; create has no case for this id.
	  */
	 public static final class GameModeOnMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public GameModeOnMessage() {
            super(createPayload(message.GAME_MODE_ON_TYPE));
        }
        
		private static SessionMessages.OptionalPayload createPayload(final int messageId){
			SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
	    }
     }
     	
	/**
	 * Carries only a base built from FINISH_PLAY_GAME_DEMO_TYPE.
	 */
	public static final class FinishPlayGameDemoMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public FinishPlayGameDemoMessage() {
            super(createPayload(message.FINISH_PLAY_GAME_DEMO_TYPE));
        }
        
		private static SessionMessages.OptionalPayload createPayload(final int messageId)
		{
			SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
	    }
	}
    
    /**
     * Carries only a base with PRODUCT_INFO_OK_TYPE; create returns it already stamped.
     */
    public static final class ProductInfoOkMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ProductInfoOkMessage() {
            super(createPayload(message.PRODUCT_INFO_OK_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }             
        
    }
    
    /**
     * Uses TOGGLE_VIDEO_VIEW_BUTTON_BAR_TYPE; the class name is spelled as written and is the one
     * create instantiates for that id.
     */
    public static final class ToogleVideoViewButtonBarMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public ToogleVideoViewButtonBarMessage() {
            super(createPayload(message.TOGGLE_VIDEO_VIEW_BUTTON_BAR_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
                    SessionMessages.OptionalPayload payload =
                            new SessionMessages.OptionalPayload();
                    payload.base = makeBase(messageId);
                    return payload;		
        }
    
    
    }              
      
    /**
     * Carries only a base with LOCKED_VGOOD_SELECTED_TYPE; create returns it already stamped.
     */
    public static final class LockedVGoodSelectedMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
    	public LockedVGoodSelectedMessage() {
    		super(createPayload(message.LOCKED_VGOOD_SELECTED_TYPE));
    	}
    	
    	private static SessionMessages.OptionalPayload createPayload(final int messageId){
    		SessionMessages.OptionalPayload payload =
    				new SessionMessages.OptionalPayload();
    		payload.base = makeBase(messageId);
    		return payload;
    	} 
    	
    }

    /**
     * Call request carrying the peer account, display name, video mode and two integers passed
     * through unchanged.
     */
    public static final class MakeCallMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        /**
         * Used by create for MAKE_CALL_TYPE; the payload starts with no base or call data.
         */
        public MakeCallMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        /**
         * The boolean is turned into the videoMode number inside createPayload; source and context
         * are not checked.
         */
        public MakeCallMessage(String accountId, String displayname, boolean isVideoCall, int source, int context) {
            super(createPayload(message.MAKE_CALL_TYPE, accountId, displayname, isVideoCall, source, context));
        }

        private static SessionMessages.MediaSessionPayload createPayload(
                final int messageId, String accountId, String displayname, boolean isVideoCall, int source, int context) {
            SessionMessages.MediaSessionPayload payload = new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(messageId);
            payload.accountId = accountId;
            payload.displayname = displayname;
            // Maps the flag to a number: true gives 2, false gives 1, so a video call to any
            // account sends videoMode 2.
            payload.videoMode = isVideoCall ? 2 : 1;
            payload.source = source;
            payload.context = context;
            return payload;
        }
    }

    /**
     * Reject message naming only an account id; the no-argument form used by create leaves the
     * payload empty.
     */
    public static final class RejectCallMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public RejectCallMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public RejectCallMessage(String accountId) {
            super(createPayload(accountId));
        }

        /**
         * The type id is fixed inside rather than passed in, unlike most createPayload helpers in
         * this class.
         */
        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.REJECT_CALL_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Terminate message with the same shape as RejectCallMessage, differing only in
     * TERMINATE_CALL_TYPE.
     */
    public static final class TerminateCallMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public TerminateCallMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public TerminateCallMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.TERMINATE_CALL_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Add-video message: base from ADD_VIDEO_TYPE plus the account id.
     */
    public static final class AddVideoMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public AddVideoMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public AddVideoMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.ADD_VIDEO_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Remove-video message: base from REMOVE_VIDEO_TYPE plus the account id; the no-argument form
     * has neither.
     */
    public static final class RemoveVideoMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public RemoveVideoMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public RemoveVideoMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.REMOVE_VIDEO_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }


    /**
     * Message that carries a numeric id in an ObsoleteSessionMessages payload.
     */
    public static final class InitiateVGoodMessage extends
            ObsoleteSerializableMessage<ObsoleteSessionMessages.VGoodInitiatePayload> {
        public InitiateVGoodMessage() {
            // Used by create for INITIATE_VGOOD_TYPE; the default instance has no base and no id
            // set.
            super(ObsoleteSessionMessages.VGoodInitiatePayload.getDefaultInstance());
        }

        /**
         * pos is boxed, so a null pos fails with NullPointerException when it is unboxed for the
         * builder's int setter.
         */
        public InitiateVGoodMessage(Integer pos) {
            super(ObsoleteSessionMessages.VGoodInitiatePayload.newBuilder().setBase(makeBase(message.INITIATE_VGOOD_TYPE)).setVgoodId(pos).build());
        }
    }

    /**
     * Invitation message holding the invited account id under SEND_PRISATRO_INVITATION_TYPE.
     */
    public static final class SendPrisatroInvitationMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public SendPrisatroInvitationMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public SendPrisatroInvitationMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.SEND_PRISATRO_INVITATION_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Cancels an invitation with the same payload shape as the send message above, only the id
     * differs.
     */
    public static final class CancelPrisatroInvitationMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public CancelPrisatroInvitationMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public CancelPrisatroInvitationMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.CANCEL_PRISATRO_INVITATION_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Accept message with base from ACCEPT_CALL_TYPE and the account id; the no-argument form used
     * by create sets neither.
     */
    public static final class AcceptCallMessage extends SerializableMessage<
            SessionMessages.MediaSessionPayload> {
        public AcceptCallMessage() {
            super(new SessionMessages.MediaSessionPayload());
        }

        public AcceptCallMessage(String accountId) {
            super(createPayload(accountId));
        }

        private static SessionMessages.MediaSessionPayload createPayload(String accountId) {
            SessionMessages.MediaSessionPayload payload =
                    new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.ACCEPT_CALL_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }

    /**
     * Personal-info message built with the ObsoleteSessionMessages builders; the nested Contact,
     * PhoneNumber and CountryCode are each built and then attached.
     */
    public static final class SavePersonalInfoMessage extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.RegisterUserPayload> {

        /**
         * Used by create for SAVE_PERSONALINFO_TYPE; the default instance has no base or contact.
         */
        public SavePersonalInfoMessage() {
            super(ObsoleteSessionMessages.RegisterUserPayload.getDefaultInstance());
        }

        /**
         * Sets only names and an empty display name; the phone number, email and address-book
         * flags stay unset. A null name makes the generated setter throw NullPointerException.
         */
        public SavePersonalInfoMessage(String firstname, String lastname) {
            super(ObsoleteSessionMessages.RegisterUserPayload
                    .newBuilder()
                    .setBase(makeBase(message.SAVE_PERSONALINFO_TYPE))
                    .setContact(
                            ObsoleteSessionMessages.Contact.newBuilder()
                                    .setFirstname(firstname)
                                    .setLastname(lastname)
                                    .setDisplayname("").build()).build());
        }

        /**
         * Fuller form: besides the contact it always sets accessAddressBook to true and takes
         * storeAddressBook from the caller.
         */
        public SavePersonalInfoMessage(String firstname, String lastname, String countryid, String countrycodenumber, String countryisocc,
                String countryname, String subscriberNumber, String email, boolean shouldStoreAddressBook) {
            super(ObsoleteSessionMessages.RegisterUserPayload.newBuilder()
                    .setBase(makeBase(message.SAVE_PERSONALINFO_TYPE))
                    .setAccessAddressBook(true)
                    .setStoreAddressBook(shouldStoreAddressBook)
                    .setContact(ObsoleteSessionMessages.Contact.newBuilder()
                            .setFirstname(firstname)
                            .setLastname(lastname)
                            .setDisplayname("")
                            .setPhoneNumber(
                                    ObsoleteSessionMessages.PhoneNumber.newBuilder()
                                        .setCountryCode(
                                                ObsoleteSessionMessages.CountryCode.newBuilder()
                                                        .setCountryid(countryid)
                                                        .setCountrycodenumber(countrycodenumber)
                                                        .setCountryisocc(countryisocc)
                                                        .setCountryname(countryname).build())
                                        .setSubscriberNumber(subscriberNumber).build())
                            .setEmail(email).build()).build());
        }
    }

    /**
     * Registration message built from plain SessionMessages objects; besides the contact, the
     * cloud-account factory method adds an account id and secret.
     */
    public static final class RegisterUserMessage extends SerializableMessage<
            SessionMessages.RegisterUserPayload> {
        /**
         * Used by create for REGISTER_USER_TYPE; the payload has no base and no contact.
         */
        public RegisterUserMessage() {
            super(new SessionMessages.RegisterUserPayload());
        }


        /**
         * Builds the normal registration payload first, then writes accountId and cloudSecret into
         * it through payload(), so these two fields are set after construction rather than in
         * createPayload.
         */
        static public RegisterUserMessage createRegisterCloudAccountMessage(String accountId, String cloudSecret, String firstname, String lastname, String countryid, String countrycodenumber, String countryisocc, String countryname, String subscriberNumber, String email, boolean shouldStoreAddressBook) {
            // The local variable named message hides the nested class message for the rest of this
            // method, so an id constant here would have to be written as
            // MediaEngineMessage.message.X.
            RegisterUserMessage message = new RegisterUserMessage(firstname,lastname,countryid,countrycodenumber,countryisocc,countryname,subscriberNumber,email,shouldStoreAddressBook);
            // payload() returns the payload this instance was built with, and the assignment
            // changes it in place.
            message.payload().accountId = accountId;
            message.payload().cloudSecret = cloudSecret;
            return message;
        }
        
        /**
         * All nine arguments are handed to createPayload; none is checked for null.
         */
        public RegisterUserMessage(String firstname, String lastname, String countryid, String countrycodenumber,
                String countryisocc, String countryname, String subscriberNumber, String email, boolean shouldStoreAddressBook) {
            super(createPayload(firstname, lastname, countryid, countrycodenumber, countryisocc, countryname, subscriberNumber, email, shouldStoreAddressBook));
        }
        
        /**
         * Builds bottom-up: CountryCode, then PhoneNumber holding it, then Contact holding the
         * number, then the payload holding the contact.
         */
        private static SessionMessages.RegisterUserPayload createPayload(String firstname, String lastname, String countryid, String countrycodenumber,
                String countryisocc, String countryname, String subscriberNumber, String email, boolean shouldStoreAddressBook) {
            
                SessionMessages.CountryCode countryCode = new SessionMessages.CountryCode();
                countryCode.countryid = countryid;
                countryCode.countrycodenumber = countrycodenumber;
                countryCode.countryisocc = countryisocc;
                countryCode.countryname = countryname;
                
                SessionMessages.PhoneNumber number = new SessionMessages.PhoneNumber();
                number.countryCode = countryCode;
                number.subscriberNumber = subscriberNumber;
                
                // displayname is not assigned here, unlike SavePersonalInfoMessage, which sets it
                // to an empty string.
                SessionMessages.Contact contact = new SessionMessages.Contact();
                contact.firstname = firstname;
                contact.lastname = lastname;
                contact.phoneNumber = number;
                contact.email = email;
                
                SessionMessages.RegisterUserPayload payload = new SessionMessages.RegisterUserPayload();
                payload.base = makeBase(message.REGISTER_USER_TYPE);
                // accessAddressBook is hard-coded to true; only storeAddressBook follows the
                // caller.
                payload.accessAddressBook = true;
                payload.storeAddressBook = shouldStoreAddressBook;
                payload.contact = contact;
                
                return payload;
        }
        
    }

    /**
     * Phone registration using the ObsoleteSessionMessages builders, same fields as the full
     * SavePersonalInfoMessage form but with REGISTER_PHONE_TYPE and no display name.
     */
    public static final class RegisterPhoneMessage extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.RegisterUserPayload> {
        /**
         * Used by create; the default instance carries no base or contact.
         */
        public RegisterPhoneMessage() {
            super(ObsoleteSessionMessages.RegisterUserPayload.getDefaultInstance());
        }

        /**
         * A null argument makes the matching generated setter throw NullPointerException, so
         * callers must pass every string, even if empty.
         */
        public RegisterPhoneMessage(String firstname, String lastname, String countryid, String countrycodenumber, String countryisocc,
                String countryname, String subscriberNumber, String email, boolean shouldStoreAddressBook) {
            super(ObsoleteSessionMessages.RegisterUserPayload.newBuilder()
                    .setBase(makeBase(message.REGISTER_PHONE_TYPE))
                    .setAccessAddressBook(true)
                    .setStoreAddressBook(shouldStoreAddressBook)
                    .setContact(ObsoleteSessionMessages.Contact.newBuilder()
                            .setFirstname(firstname)
                            .setLastname(lastname)
                            .setPhoneNumber(
                                    ObsoleteSessionMessages.PhoneNumber.newBuilder()
                                            .setCountryCode(
                                                    ObsoleteSessionMessages.CountryCode.newBuilder()
                                                            .setCountryid(countryid)
                                                            .setCountrycodenumber(countrycodenumber)
                                                            .setCountryisocc(countryisocc)
                                                            .setCountryname(countryname).build())
                                    .setSubscriberNumber(subscriberNumber).build())
                            .setEmail(email).build()).build());
        }
    }

    /**
     * Carries only a base built from ALLOW_ACCESS_ADDRESSBOOK_TYPE; create returns it already
     * stamped.
     */
    public static final class AllowAccessAddressBookMessage extends SerializableMessage<
            SessionMessages.OptionalPayload>{
        public AllowAccessAddressBookMessage(){
            super(createPayload(message.ALLOW_ACCESS_ADDRESSBOOK_TYPE));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = 
            new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }

    /**
     * Invitation-selection message holding an array of invitees.
     */
    public static final class InviteSelectedMessage extends SerializableMessage<
            SessionMessages.InviteContactsSelectedPayload> {
        /**
         * Used by create for INVITE_SELECTED_TYPE; the payload has no base or invitees.
         */
        public InviteSelectedMessage() {
            super(new SessionMessages.InviteContactsSelectedPayload());
        }

        public InviteSelectedMessage(List<SessionMessages.Invitee> invitees) {
            super(createPayload(message.INVITE_SELECTED_TYPE, invitees));
        }
        
        private static SessionMessages.InviteContactsSelectedPayload createPayload(final int messageId, List<SessionMessages.Invitee> invitees) {
            SessionMessages.InviteContactsSelectedPayload payload =
                    new SessionMessages.InviteContactsSelectedPayload();
            payload.base = makeBase(messageId);
            // Copies the list into an array sized to it; an empty list yields a zero-length array,
            // and a null list throws NullPointerException.
            payload.invitee = invitees.toArray(new SessionMessages.Invitee[invitees.size()]);
            return payload;
        }
    }

    /**
     * SMS invitation result message holding invitees, an invite id and a success flag; create has
     * no case for INVITE_SMS_SEND_TYPE.
     */
    public static final class InviteSMSSendMessage extends SerializableMessage<
            SessionMessages.InviteSendPayload> {
        public InviteSMSSendMessage() {
            super(new SessionMessages.InviteSendPayload());
        }

        public InviteSMSSendMessage(List<SessionMessages.Invitee> invitees, long inviteid, boolean success) {
            super(createPayload(message.INVITE_SMS_SEND_TYPE, invitees, inviteid, success));
        }

        private static SessionMessages.InviteSendPayload createPayload(final int messageId, List<SessionMessages.Invitee> invitees, long inviteid, boolean success) {
            SessionMessages.InviteSendPayload payload =
                    new SessionMessages.InviteSendPayload();
            payload.base = makeBase(messageId);
            // The list is copied into a new array, so later changes to the caller's list are not
            // seen by the payload.
            payload.invitee = invitees.toArray(new SessionMessages.Invitee[invitees.size()]);
            payload.inviteid = inviteid;
            payload.success = success;
            return payload;
        }
    }

    /**
     * Audio control message; speakeron and mute hold 1 or 2, built either from two flags at once
     * or from one control type and a flag.
     */
    public static final class AudioControlMessage extends SerializableMessage<
            SessionMessages.AudioControlPayload> {
        /**
         * Selector values for createMessage: 1 picks the speaker field, 2 the mute field.
         */
        public final static int AUDIO_CONTROL_SPEAKER = 1;
        public final static int AUDIO_CONTROL_MUTE = 2;

        /**
         * Used by create for AUDIO_CONTROL_TYPE; the payload has no base, speaker or mute value.
         */
        public AudioControlMessage() {
            super(new SessionMessages.AudioControlPayload());
        }

        public AudioControlMessage(boolean enable, boolean mute) {
            super(createPayload(message.AUDIO_CONTROL_TYPE, enable, mute));
        }

        /**
         * Protected only so createMessage can hand in its prepared payload; the class is final, so
         * no subclass reaches it.
         */
        protected AudioControlMessage(SessionMessages.AudioControlPayload payload) {
            super(payload);
        }

        /**
         * Sets both fields in one call, so the speaker and mute states always travel together from
         * this path.
         */
        private static SessionMessages.AudioControlPayload createPayload(final int messageId, boolean enable, boolean mute) {
            SessionMessages.AudioControlPayload payload = new SessionMessages.AudioControlPayload();
            payload.base = makeBase(messageId);
            // enable true gives 2, false gives 1.
            payload.speakeron = enable ? 2 : 1;
            // Written with a negation but gives the same mapping as the line above: mute true
            // gives 2, mute false gives 1.
            payload.mute = !mute ? 1 : 2;
            return payload;
        }

        /**
         * Sets just one field; the other stays at the payload's default. Example:
         * createMessage(AUDIO_CONTROL_MUTE, true) gives mute 2 and leaves speakeron untouched.
         */
        static public AudioControlMessage createMessage(final int audioControlType, boolean enable) {
            SessionMessages.AudioControlPayload payload = new SessionMessages.AudioControlPayload();
            payload.base = makeBase(message.AUDIO_CONTROL_TYPE);
            // A type other than 1 or 2 matches neither branch, so the result carries only the
            // base.
            if (audioControlType == AUDIO_CONTROL_SPEAKER) {
                payload.speakeron = !enable ? 1 : 2;
            } else if (audioControlType == AUDIO_CONTROL_MUTE) {
                payload.mute = !enable ? 1 : 2;
            }

            // Wraps the prepared payload through the protected constructor rather than calling
            // createPayload.
            return new AudioControlMessage(payload);
        }
    }

    /**
     * Display-personal-info message; it sets a base with DISPLAY_PERSONALINFO_TYPE and
     * accessAddressBook true but no contact.
     */
    public static final class DisplayPersonalInfoMessage extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.RegisterUserPayload> {
        /**
         * Used by create, so the instance it returns is already stamped.
         */
        public DisplayPersonalInfoMessage() {
            super(ObsoleteSessionMessages.RegisterUserPayload.newBuilder()
                    .setBase(makeBase(message.DISPLAY_PERSONALINFO_TYPE))
                    .setAccessAddressBook(true).build());
        }

        public DisplayPersonalInfoMessage(String addressbook) {
            super(ObsoleteSessionMessages.RegisterUserPayload.newBuilder()
                    .setBase(makeBase(message.DISPLAY_PERSONALINFO_TYPE))
                    .setAccessAddressBook(true).build());
        }
    }

    /**
     * Signals no state change; both constructors set a base with END_STATE_NO_CHANGE_TYPE.
     */
    public static final class EndStateNoChangeMessage extends SerializableMessage<
            SessionMessages.OptionalPayload> {
        public EndStateNoChangeMessage() {
            super(createPayload(message.END_STATE_NO_CHANGE_TYPE));
        }

        /**
         * Adds the caller's text as message; the no-argument form leaves message unset.
         */
        public EndStateNoChangeMessage(String text) {
            super(createPayload(message.END_STATE_NO_CHANGE_TYPE, text));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId) {
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId,
                String text) {
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            payload.message = text;
            return payload;
        }
    }

    /**
     * Call-error acknowledgement whose text goes into message.
     */
    public static final class AcknowledgeCallErrorMessage extends SerializableMessage<
            SessionMessages.OptionalPayload> {
        /**
         * Used by create for ACKNOWLEDGE_CALLERROR_TYPE; unlike the text form it sets no base.
         */
        public AcknowledgeCallErrorMessage() {
            super(new SessionMessages.OptionalPayload());
        }

        public AcknowledgeCallErrorMessage(String text) {
            super(createPayload(message.ACKNOWLEDGE_CALLERROR_TYPE,text));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId, String text) {
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            payload.message = text;
            return payload;
        }
    }

    /**
     * Registration-error acknowledgement; both constructors set base and message.
     */
    public static final class AcknowledgeRegistrationErrorMessage extends SerializableMessage<
            SessionMessages.OptionalPayload> {
        /**
         * Used by create, so the instance returned for ACKNOWLEDGE_REGISTRATION_ERROR_TYPE already
         * carries its base and a message field set to an empty string.
         */
        public AcknowledgeRegistrationErrorMessage() {
            super(createPayload(message.ACKNOWLEDGE_REGISTRATION_ERROR_TYPE,""));
        }

        public AcknowledgeRegistrationErrorMessage(String text) {
            super(createPayload(message.ACKNOWLEDGE_REGISTRATION_ERROR_TYPE,text));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId, String text) {
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            payload.message = text;
            return payload;
        }
    }


    /**
     * Camera switch message holding an id string and an integer camera type.
     */
    public static final class SwitchCameraMessage extends SerializableMessage<SessionMessages.SwitchCameraPayload>{
        public SwitchCameraMessage(final String historyEventId,final int cameraType) {
            super(createPayload(message.SWITCH_CAMERA_TYPE, historyEventId, cameraType));            
        }
        
        /**
         * Used by create for SWITCH_CAMERA_TYPE; the payload has no base, peer or camera type.
         */
        public SwitchCameraMessage() {
            super(new SessionMessages.SwitchCameraPayload());            
        }
        
        /**
         * The string argument, named historyEventId in the constructor and payloadRaw here, is
         * stored in payload.peer; cameraType is copied unchanged.
         */
        private static SessionMessages.SwitchCameraPayload createPayload(final int messageId, final String payloadRaw,final int cameraType) {
            SessionMessages.SwitchCameraPayload payload  = new SessionMessages.SwitchCameraPayload();
            payload.base = makeBase(messageId);
            payload.peer = payloadRaw;
            payload.cameraType = cameraType;
            return payload;
        }
    }

    /**
     * Message naming one account id under CLEAR_MISSED_CALL_TYPE; the no-argument form used by
     * create sets nothing.
     */
    public static final class ClearMissedCallMessage extends SerializableMessage<SessionMessages.MediaSessionPayload>{
        public ClearMissedCallMessage(final String accountId) {
            super(createPayload(accountId));            
        }
        
        public ClearMissedCallMessage() {
            super(new SessionMessages.MediaSessionPayload());            
        }
        
        private static SessionMessages.MediaSessionPayload createPayload(final String accountId) {
            SessionMessages.MediaSessionPayload payload = new SessionMessages.MediaSessionPayload();
            payload.base = makeBase(message.CLEAR_MISSED_CALL_TYPE);
            payload.accountId = accountId;
            return payload;
        }
    }


      /**
       * Event used by create for LOGIN_EVENT; the payload is an empty OptionalPayload.
       */
      public static final class LoginEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public LoginEvent() {
            super(new SessionMessages.OptionalPayload());
        }
    }

      /**
       * Event class with an empty payload and no id constant in the event table, so create never
       * produces it.
       */
      public static final class MakePremiumCallEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public MakePremiumCallEvent() {
            super(new SessionMessages.OptionalPayload());
        }
    }
      
      /**
       * Purchase-attempt message built with the ObsoleteSessionMessages builder; both constructors
       * set a base with PURCHASE_ATTEMPT_TYPE.
       */
      public static final class PurchaseAttemptMessage extends ObsoleteSerializableMessage<
              ObsoleteSessionMessages.PurchaseAttemtPayload>{
          /**
           * A null product id makes the generated setter throw NullPointerException.
           */
          public PurchaseAttemptMessage(final String productMarketId){
              super(ObsoleteSessionMessages.PurchaseAttemtPayload
                      .newBuilder()
                      .setBase(makeBase(message.PURCHASE_ATTEMPT_TYPE))
                      .setProductMarketId(productMarketId)
                      .build());
          }
          
          /**
           * Used by create; only the base is set, with no product id.
           */
          public PurchaseAttemptMessage(){
              super(ObsoleteSessionMessages.PurchaseAttemtPayload
                      .newBuilder()
                      .setBase(makeBase(message.PURCHASE_ATTEMPT_TYPE))
                      .build());
          }
      }
      
    /**
     * Event that create builds for LOGIN_NOTIFICATION_USER_ACCEPTED_EVENT, starting from an empty
     * LoginPayload.
     */
    public static final class LoginNotificationUserAcceptedEvent extends SerializableMessage<
            SessionMessages.LoginPayload> {
        public LoginNotificationUserAcceptedEvent() {
            super(new SessionMessages.LoginPayload());
        }
    }

    /**
     * Same payload class as the event above, built for LOGIN_NOTIFICATION_EVENT.
     */
    public static final class LoginNotificationEvent extends SerializableMessage<
            SessionMessages.LoginPayload> {
        public LoginNotificationEvent() {
            super(new SessionMessages.LoginPayload());
        }
    }

    /**
     * Also starts from an empty LoginPayload, built for PROCESS_NOTIFICATION_EVENT.
     */
    public static final class ProcessNotificationEvent extends SerializableMessage<
            SessionMessages.LoginPayload> {
        public ProcessNotificationEvent() {
            super(new SessionMessages.LoginPayload());
        }
    }

    /**
     * Event built by create for LOGIN_COMPLETED_EVENT with an empty LoginCompletedPayload.
     */
    public static final class LoginCompletedEvent extends SerializableMessage<
            SessionMessages.LoginCompletedPayload> {
        public LoginCompletedEvent() {
            super(new SessionMessages.LoginCompletedPayload());
        }
    }

    /**
     * Login error event; create uses the no-argument form, while the text form stamps
     * LOGIN_ERROR_EVENT and stores the text.
     */
    public static final class LoginErrorEvent extends SerializableMessage<
            SessionMessages.OptionalPayload> {
        public LoginErrorEvent() {
            super(new SessionMessages.OptionalPayload());
        }

        /**
         * Uses an event id rather than a message id for the base, unlike the outgoing message
         * classes.
         */
        public LoginErrorEvent(String text) {
            super(createPayload(event.LOGIN_ERROR_EVENT, text));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId, String text) {
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            payload.message = text;
            return payload;
        }
    }
    
    /**
     * Purchase message built with the ObsoleteSessionMessages builder.
     */
    public static final class PurchaseProductMessage  extends 
        ObsoleteSerializableMessage<ObsoleteSessionMessages.PurchasePayload> {

     /**
      * Used by create for PURCHASE_PRODUCT_TYPE; sets only the base.
      */
     public PurchaseProductMessage(){
         super(ObsoleteSessionMessages.PurchasePayload.newBuilder()
                 .setBase(makeBase(message.PURCHASE_PRODUCT_TYPE)).build());
     }
     
     /**
      * Argument prodcutId, spelled as written, becomes productMarketId; any null string argument
      * makes its generated setter throw NullPointerException.
      */
     public PurchaseProductMessage(final String externalMarketId,
             final String prodcutId,
             final String receipt,
             final int marketId,
             final String transactionId,
             final long time,
             final String signature,
             final boolean isrestore) {
        // The payload type is fixed to PURCHASE; the isrestore flag is passed along separately
        // rather than changing the type.
        super(
            ObsoleteSessionMessages.PurchasePayload.newBuilder()
            .setBase(makeBase(message.PURCHASE_PRODUCT_TYPE))
            .setExternalMarketId(externalMarketId)
            .setProductMarketId(prodcutId)
            .setReceipt(receipt)
            .setMarketId(marketId)
            .setTransactionId(transactionId)
            .setTime(time)
            .setType(ObsoleteSessionMessages.PurchasePayload.Type.PURCHASE)
            .setSignature(signature)
            .setIsrestore(isrestore)
            .build());
    }
}
    
    /**
     * Carries only a base with VGOOD_ANIMATION_COMPLETE_TYPE; create returns it already stamped.
     */
    public static final class VGoodAnimationCompleteMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public VGoodAnimationCompleteMessage() {
            super(createPayload(message.VGOOD_ANIMATION_COMPLETE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }
        
    }
    
    /**
     * Same shape with VGOOD_DEMO_ANIMATION_COMPLETE_TYPE; create returns it already stamped.
     */
    public static final class VGoodDemoAnimationCompleteMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public VGoodDemoAnimationCompleteMessage() {
            super(createPayload(message.VGOOD_DEMO_ANIMATION_COMPLETE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }
        
    }
    
    // CancelPostCall
    public static final class CancelPostCallMessage extends ObsoleteSerializableMessage<ObsoleteSessionMessages.PostCallContentPayload> {
        /**
         * Sets only the base with CANCEL_POSTCALL_TYPE; no content type is given. create has no
         * case for this id.
         */
        public CancelPostCallMessage() {
            super(ObsoleteSessionMessages.PostCallContentPayload
                    .newBuilder()
                    .setBase(makeBase(message.CANCEL_POSTCALL_TYPE))
                    .build());
        }

    }

    /**
     * Carries only a base with CANCEL_IN_APP_PURCHASE_TYPE; create returns it already stamped.
     */
    public static final class CancelInAppPurchaseMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public CancelInAppPurchaseMessage() {
            super(createPayload(message.CANCEL_IN_APP_PURCHASE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }
    }
    
    // ForwardToPostCallContentMessage
    public static final class ForwardToPostCallContentMessage extends ObsoleteSerializableMessage<
                            ObsoleteSessionMessages.PostCallContentPayload> {
        
        /**
         * Delegates through this(...) so the no-argument form sends POSTCALL_NONE as its content
         * type.
         */
        public ForwardToPostCallContentMessage() {
            this(ObsoleteSessionMessages.PostCallContentType.POSTCALL_NONE);
        }
        /**
         * Stamps FORWARD_TO_POSTCALL_CONTENT_TYPE and the given content type; a null type makes
         * the generated setter throw NullPointerException.
         */
        public ForwardToPostCallContentMessage(ObsoleteSessionMessages.PostCallContentType type) {
            super(ObsoleteSessionMessages.PostCallContentPayload
                    .newBuilder()
                    .setBase(makeBase(message.FORWARD_TO_POSTCALL_CONTENT_TYPE))
                    .setContentType(type).build());
        }
    }
    
    // ProductCatalogFinishedMessage
    public  static final class ProductCatalogFinishedMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        /**
         * Carries only a base with PRODUCT_CATALOG_FINISHED_TYPE; create returns it already
         * stamped.
         */
        public ProductCatalogFinishedMessage() {
            super(createPayload(message.PRODUCT_CATALOG_FINISHED_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }
    }

    /**
     * Disable message naming a content type under DISABLE_POSTCALL_TYPE; it has no no-argument
     * constructor and no factory case.
     */
    public static final class DisablePostCallMessage extends ObsoleteSerializableMessage<
                                ObsoleteSessionMessages.PostCallContentPayload> {
        public DisablePostCallMessage(ObsoleteSessionMessages.PostCallContentType type) {
            super(ObsoleteSessionMessages.PostCallContentPayload
                    .newBuilder()
                    .setBase(makeBase(message.DISABLE_POSTCALL_TYPE))
                    .setContentType(type).build());
        }
    }
    
    // CallQualitySurveyDataPlayload        
    public static final class CallQualitySurveyDataMessage extends
        ObsoleteSerializableMessage<ObsoleteSessionMessages.CallQualitySurveyDataPlayload> {
        /**
         * Local mirror of the payload's answer enum, so callers need not import the
         * ObsoleteSessionMessages type; constants are mapped by name, not by ordinal.
         */
        static public enum AgreeAnswerOptions {UNANSWERED, DISAGREE,AGREE, NOT_SURE}; 
        
        /**
         * Converts one local answer value to the payload enum of the same name.
         */
        static private ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions 
            MsgEnum2PayloadEnum(final AgreeAnswerOptions in)
        {
            // Declared final without a value; Java accepts the return below only because every
            // case assigns it and default throws.
            final ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions out;
            // Switching on a null argument throws NullPointerException before any case is tried.
            switch (in) {
                case UNANSWERED:
                    out = ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions.UNANSWERED;
                    break;
                case DISAGREE:
                    out = ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions.DISAGREE;
                    break;
                case AGREE:
                    out = ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions.AGREE;
                    break;
                case NOT_SURE:
                    out = ObsoleteSessionMessages.CallQualitySurveyDataPlayload.AgreeAnswerOptions.NOT_SURE;
                    break;
                // Not reachable with the four current constants; if a constant is added to the
                // local enum without a case here, that value fails with this RuntimeException.
                default:
                    throw new RuntimeException("Unexpected value of AgreeAnswerOptions: " + in);             
            }
            return out;
        }
        
        /**
         * Takes a rating, nine answers and a free-text comment; each answer goes through
         * MsgEnum2PayloadEnum, so a null answer fails during construction.
         */
        public CallQualitySurveyDataMessage(final int overallRating,
                final AgreeAnswerOptions heardEcho,
                final AgreeAnswerOptions heardNoise,
                final AgreeAnswerOptions delay,
                final AgreeAnswerOptions distortedSpeech,
                final AgreeAnswerOptions pictureFreezing,
                final AgreeAnswerOptions pictureBlurry,
                final AgreeAnswerOptions pictureRotated,
                final AgreeAnswerOptions unnaturalMovement,
                final AgreeAnswerOptions badLipsync,
                final String comments) {

            // overallRating is passed through unchanged; no range is enforced here.
            super(ObsoleteSessionMessages.CallQualitySurveyDataPlayload.newBuilder()
                .setBase(makeBase(message.CALL_QUALITY_SURVEY_DATA_TYPE))
                .setOverallRating(overallRating)
                .setHeardEcho(MsgEnum2PayloadEnum(heardEcho))
                .setHeardNoise(MsgEnum2PayloadEnum(heardNoise))
                .setDelay(MsgEnum2PayloadEnum(delay))
                .setDistortedSpeech(MsgEnum2PayloadEnum(distortedSpeech))
                .setPictureFreezing(MsgEnum2PayloadEnum(pictureFreezing))
                .setPictureBlurry(MsgEnum2PayloadEnum(pictureBlurry))
                .setPictureRotated(MsgEnum2PayloadEnum(pictureRotated))
                .setUnnaturalMovement(MsgEnum2PayloadEnum(unnaturalMovement))
                .setBadLipsync(MsgEnum2PayloadEnum(badLipsync))
                .setComments(comments)
                .build());
        }
    }
    
    /**
     * Event built by create for VGOOD_DEMO_ANIMATION_COMPLETE_EVENT with an empty payload.
     */
    public static final class VGoodDemoAnimationCompleteEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{        
        public VGoodDemoAnimationCompleteEvent(){
            super(new SessionMessages.OptionalPayload());
        }
        
    }
    /**
     * Event built by create for PEER_TERMINATED_GAME_EVENT with an empty payload.
     */
    public static final class PeerTerminatedGameEvent extends SerializableMessage<SessionMessages.OptionalPayload> {    
        public PeerTerminatedGameEvent() {
            super(new SessionMessages.OptionalPayload());
        }       
    }
    
    /**
     * Event built by create for VGOOD_ANIMATION_COMPLETE_EVENT with an empty payload.
     */
    public static final class VGoodAnimationCompleteEvent extends SerializableMessage<SessionMessages.OptionalPayload> {    
        public VGoodAnimationCompleteEvent() {
            super(new SessionMessages.OptionalPayload());
        }       
    }

    /**
     * Event built by create for REPORT_PURCHASE_RESULT_EVENT from the PurchaseResultPayload
     * default instance.
     */
    public static final class ReportPurchaseResultEvent extends ObsoleteSerializableMessage<
        ObsoleteSessionMessages.PurchaseResultPayload> {
        public ReportPurchaseResultEvent() {
            super(ObsoleteSessionMessages.PurchaseResultPayload.getDefaultInstance());
        }       
    }
    
	/**
	 * Answer to a leave-message query: BoolPayload.value holds the caller's choice under
	 * QUERY_LEAVE_MESSAGE_TYPE. create has no case for that message id.
	 */
	public static final class QueryLeaveMessageResultMessage extends SerializableMessage<SessionMessages.BoolPayload> {
        public QueryLeaveMessageResultMessage(boolean leaveMessage) {
            super(createPayload(message.QUERY_LEAVE_MESSAGE_TYPE, leaveMessage));
        }
        
        private static SessionMessages.BoolPayload createPayload(final int messageId, boolean leaveMessage){
            SessionMessages.BoolPayload payload = new SessionMessages.BoolPayload();
            payload.base = makeBase(messageId);
            payload.value = leaveMessage;
            return payload;		
        }          
    }
    
    
    /**
     * Notification-received message built with the ObsoleteSessionMessages builder.
     */
    public static final class ConversationMessageNotificationReceivedMessage extends ObsoleteSerializableMessage<
                        ObsoleteSessionMessages.ConversationMessageNotificationReceivedPayload> {
        /**
         * Used by create for CONVERSATION_MESSAGE_NOTIFICATION_RECEIVED_TYPE; the default instance
         * has no base or type.
         */
        public ConversationMessageNotificationReceivedMessage(){
            super(ObsoleteSessionMessages.ConversationMessageNotificationReceivedPayload.getDefaultInstance());
        }
        /**
         * Fills the push id, conversation id, peer name and content; goToConversation is forced to
         * false, and any null string makes its generated setter throw NullPointerException.
         */
        public ConversationMessageNotificationReceivedMessage(int type,String pushid,String conversationId, String peerDisplayName,String content) {
            super(
                ObsoleteSessionMessages.ConversationMessageNotificationReceivedPayload.newBuilder()
                .setBase(makeBase(message.CONVERSATION_MESSAGE_NOTIFICATION_RECEIVED_TYPE))
                .setType(type)
                .setMessagePushId(pushid)
                .setConversationId(conversationId)
                .setPeerName(peerDisplayName)
                .setMessageContent(content)
                .setGoToConversation(false)
                .build());
        
        }
        
        /**
         * Sets only the integer type and goToConversation false, leaving the conversation fields
         * unset.
         */
        public ConversationMessageNotificationReceivedMessage(int type) {
            super(
                ObsoleteSessionMessages.ConversationMessageNotificationReceivedPayload.newBuilder()
                .setBase(makeBase(message.CONVERSATION_MESSAGE_NOTIFICATION_RECEIVED_TYPE))
                .setType(type)
                .setGoToConversation(false)
                .build());
        
        }
    
    }
    
    /**
     * Event built by create for RECORD_VIDEO_MAIL_EVENT with an empty RecordVideoMailPayload.
     */
    public static final class RecordVideoMailEvent extends SerializableMessage<SessionMessages.RecordVideoMailPayload> {    
        public RecordVideoMailEvent() {
            super(new SessionMessages.RecordVideoMailPayload());
        }       
    }
    
    /**
     * Carries only a base with EXIT_POST_REGISTRATION_TYPE; create returns it already stamped.
     */
    public static final class ExitPostRegistrationMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public ExitPostRegistrationMessage() {
            super(createPayload(message.EXIT_POST_REGISTRATION_TYPE));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId) {
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }
    
    /**
     * Conversation deletion message; the no-argument form used by create sets nothing.
     */
    public static final class DeleteConversationMessage extends SerializableMessage<SessionMessages.StringPayload> {
        public DeleteConversationMessage() {
            super(new SessionMessages.StringPayload());
        }       
        public DeleteConversationMessage(String conversationId) {
            super(createPayload(message.DELETE_CONVERSATION_TYPE, conversationId));
        }      
        
        private static SessionMessages.StringPayload createPayload(final int messageId, String conversationId){
            SessionMessages.StringPayload payload = new SessionMessages.StringPayload();
            payload.base = makeBase(messageId);
            // The conversation id is carried in the generic text field of StringPayload.
            payload.text = conversationId;
            return payload;		
        }          

    }

    /**
     * Single-message deletion built with the ObsoleteSessionMessages builder.
     */
    public static final class DeleteSingleConversationMessageMessage extends ObsoleteSerializableMessage<
                    ObsoleteSessionMessages.ConversationMessagePayload> {
        public DeleteSingleConversationMessageMessage(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
        /**
         * Takes a ready ConversationMessage and attaches it unchanged.
         */
        public DeleteSingleConversationMessageMessage(ObsoleteSessionMessages.ConversationMessage conversationMessage){
            super(ObsoleteSessionMessages.ConversationMessagePayload.newBuilder()
                    .setBase(makeBase(message.DELETE_SINGLE_CONVERSATION_MESSAGE_TYPE))
                    .setMessage(conversationMessage)
                    .build());
        }
    }
    
    /**
     * Video-message playback request built with the ObsoleteSessionMessages builder.
     */
    public static final class PlayVideoMessageMessage extends ObsoleteSerializableMessage<
                    ObsoleteSessionMessages.ConversationMessagePayload> {
        public PlayVideoMessageMessage(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
        /**
         * The int messageId here is the conversation message's own id, stored in
         * ConversationMessage, and not the type id, which is PLAY_VIDEO_MESSAGE_TYPE; the message
         * type is fixed to VIDEO_MESSAGE.
         */
        public PlayVideoMessageMessage(String conversationId, String mediaId,int messageId, boolean isFromMe ){
            super(ObsoleteSessionMessages.ConversationMessagePayload.newBuilder()
                    .setBase(makeBase(message.PLAY_VIDEO_MESSAGE_TYPE))
                    .setMessage(ObsoleteSessionMessages.ConversationMessage.newBuilder()
                    		.setConversationId(conversationId)
                            .setType(ObsoleteSessionMessages.ConversationMessageType.VIDEO_MESSAGE)
                            .setMediaId(mediaId)
                            .setMessageId(messageId)
                            .setIsFromMe(isFromMe)
                            .build())
                    .build());
        }

    }
    
    
    /**
     * Carries only a base with QUERY_UNREAD_MISSED_CALL_NUMBER_TYPE; create returns it already
     * stamped.
     */
    public static final class QueryUnreadMissedCallNumberMessage extends SerializableMessage<
                    SessionMessages.OptionalPayload> {
        public QueryUnreadMissedCallNumberMessage() {
            super(createPayload(message.QUERY_UNREAD_MISSED_CALL_NUMBER_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }          		
    }
    
    /**
     * Carries only a base with CLEAR_UNREAD_MISSED_CALL_NUMBER_TYPE; create returns it already
     * stamped.
     */
    public static final class ClearUnreadMissedCallNumberMessage extends SerializableMessage<
    		SessionMessages.OptionalPayload> {
    	public ClearUnreadMissedCallNumberMessage() {
    		super(createPayload(message.CLEAR_UNREAD_MISSED_CALL_NUMBER_TYPE));
    	}
    	
    	private static SessionMessages.OptionalPayload createPayload(final int messageId){
    		SessionMessages.OptionalPayload payload =
    				new SessionMessages.OptionalPayload();
    		payload.base = makeBase(messageId);
    		return payload;		
    	}          		
    }

    /**
     * Carries only a base with SHAKE_ACTION_DETECTED_TYPE; create returns it already stamped.
     */
    public static final class ShakeActionDetectedMessage extends SerializableMessage<
                    SessionMessages.OptionalPayload> {
        public ShakeActionDetectedMessage() {
            super(createPayload(message.SHAKE_ACTION_DETECTED_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }

    /**
     * Carries only a base with VALIDATION_DISMISS_VERIFICATION_WITH_OTHER_DEVICE_TYPE; create
     * returns it already stamped.
     */
    public static final class DismissVerificationWithOtherDeviceMessage extends SerializableMessage<
                    SessionMessages.OptionalPayload> {
        public DismissVerificationWithOtherDeviceMessage() {
            super(createPayload(message.VALIDATION_DISMISS_VERIFICATION_WITH_OTHER_DEVICE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }

    /**
     * Answer about another registered device, held in the registered flag.
     */
    public static final class OtherRegisteredDeviceMessage extends SerializableMessage<
                    SessionMessages.OtherRegisteredDevicePayload> {
        /**
         * Used by create, and defaults registered to true, so the factory-built instance claims a
         * registered device until changed.
         */
        public OtherRegisteredDeviceMessage() {
            super(createPayload(message.VALIDATION_OTHER_REGISTERED_DEVICE_TYPE, true));
        }

        public OtherRegisteredDeviceMessage(boolean registered) {
            super(createPayload(message.VALIDATION_OTHER_REGISTERED_DEVICE_TYPE, registered));
        }
        
        private static SessionMessages.OtherRegisteredDevicePayload createPayload(final int messageId, boolean registered){
            SessionMessages.OtherRegisteredDevicePayload payload =
                    new SessionMessages.OtherRegisteredDevicePayload();
            payload.base = makeBase(messageId);
            payload.registered = registered;
            return payload;
        }
    }

    /**
     * Requests a validation code under VALIDATION_CODE_REQUIRED_SEND_CODE_TYPE with the given
     * method number, which is not checked here.
     */
    public static final class SendValidationCodeRequestMessage extends SerializableMessage<
                    SessionMessages.ValidationCodeDeliveryPayload> {
        public SendValidationCodeRequestMessage(int method) {
            super(createPayload(message.VALIDATION_CODE_REQUIRED_SEND_CODE_TYPE, method));
        }
        
        private static SessionMessages.ValidationCodeDeliveryPayload createPayload(final int messageId, int method){
            SessionMessages.ValidationCodeDeliveryPayload payload =
                    new SessionMessages.ValidationCodeDeliveryPayload();
            payload.base = makeBase(messageId);
            payload.method = method;
            return payload;
        }
    }
    
    /**
     * Carries only a base with VALIDATION_USER_NO_CODE_TYPE; create returns it already stamped.
     */
    public static final class ValidationUserNoCodeMessage extends SerializableMessage<
                                                SessionMessages.OptionalPayload>{
        public ValidationUserNoCodeMessage() {
            super(createPayload(message.VALIDATION_USER_NO_CODE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = 
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    
    }
    /**
     * Sends the code the user typed, stored in StringPayload.text under
     * VALIDATION_USER_INPUTED_CODE_TYPE; create has no case for this id.
     */
    public static final class ValidationUserInputedCodeMessage extends SerializableMessage<
                                                    SessionMessages.StringPayload> {
        public ValidationUserInputedCodeMessage(String codeString) {
            super(createPayload(message.VALIDATION_USER_INPUTED_CODE_TYPE,codeString));
        }
        
        private static SessionMessages.StringPayload createPayload(final int messageId, final String code){
            SessionMessages.StringPayload payload = new SessionMessages.StringPayload();
            payload.base = makeBase(messageId);
            payload.text = code;
            return payload;
        }
    }
    
    /**
     * Carries only a base with POST_PROCESS_PICTURE_TYPE; create returns it already stamped.
     */
    public static final class PostProcessPictureMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public PostProcessPictureMessage() {
            super(createPayload(message.POST_PROCESS_PICTURE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }          		
    }
    
    /**
     * Carries only a base with CANCEL_POST_PROCESS_PICTURE_TYPE; create returns it already
     * stamped.
     */
    public static final class CancelPostProcessPictureMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public CancelPostProcessPictureMessage() {
            super(createPayload(message.CANCEL_POST_PROCESS_PICTURE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }          		
    }    
    
    
    /**
     * Picture viewing request built with the ObsoleteSessionMessages builder.
     */
    public static final class ViewPictureMessage extends ObsoleteSerializableMessage<
                    ObsoleteSessionMessages.ViewPicturePayload> {
        /**
         * Used by create for VIEW_PICTURE_TYPE; the default instance has no base or message.
         */
        public ViewPictureMessage(){
            super(ObsoleteSessionMessages.ViewPicturePayload.getDefaultInstance());
        }
        /**
         * Builds a ConversationMessage fixed to IMAGE_MESSAGE with the given conversation and
         * message id; a null conversation id makes the generated setter throw
         * NullPointerException.
         */
        public ViewPictureMessage(String conversationId,int messageId){
            super(ObsoleteSessionMessages.ViewPicturePayload.newBuilder()
                    .setBase(makeBase(message.VIEW_PICTURE_TYPE))
                    .setMessage(ObsoleteSessionMessages.ConversationMessage.newBuilder()
                            .setType(ObsoleteSessionMessages.ConversationMessageType.IMAGE_MESSAGE)
                            .setConversationId(conversationId).setMessageId(messageId).
                            build())
                    .build());
        }
    }
    
    /**
     * Closing a picture view; both constructors set a base with CANCEL_VIEW_PICTURE_TYPE, so the
     * factory-built instance is stamped.
     */
    public static final class CancelViewPictureMessage extends ObsoleteSerializableMessage<
                    ObsoleteSessionMessages.ConversationPayload> {
        public CancelViewPictureMessage(){
            super(ObsoleteSessionMessages.ConversationPayload.newBuilder()
                    .setBase(makeBase(message.CANCEL_VIEW_PICTURE_TYPE)).build());
        }
        /**
         * Adds the conversation id and the anchor message id to report where the view ended.
         */
        public CancelViewPictureMessage(String conversationId, int anchorMessageId){
            super(ObsoleteSessionMessages.ConversationPayload.newBuilder()
                    .setBase(makeBase(message.CANCEL_VIEW_PICTURE_TYPE))
                    .setConversationId(conversationId)
                    .setAnchorMessageId(anchorMessageId)
                    .build());
        }
    }


    /**
     * Same payload shape as ViewPictureMessage, differing only in the
     * ANCHOR_CHANGED_IN_VIEW_PICTURE_TYPE base.
     */
    public static final class AnchorChangedInViewPictureMessage extends ObsoleteSerializableMessage<
                ObsoleteSessionMessages.ViewPicturePayload> {
        public AnchorChangedInViewPictureMessage(){
            super(ObsoleteSessionMessages.ViewPicturePayload.getDefaultInstance());
        }
        public AnchorChangedInViewPictureMessage(String conversationId,int messageId){
            super(ObsoleteSessionMessages.ViewPicturePayload.newBuilder()
                    .setBase(makeBase(message.ANCHOR_CHANGED_IN_VIEW_PICTURE_TYPE))
                    .setMessage(ObsoleteSessionMessages.ConversationMessage.newBuilder()
                            .setType(ObsoleteSessionMessages.ConversationMessageType.IMAGE_MESSAGE)
                            .setConversationId(conversationId).setMessageId(messageId).
                            build())
                    .build());
        }
    }
    
    /**
     * Login-result message holding an access token, its expiration time and a flag for updating
     * the token alone.
     */
    public static final class FBDidLoginMessage  extends 
        ObsoleteSerializableMessage<ObsoleteSessionMessages.FBDidLoginPayload> {

     /**
      * Used by create for FB_DID_LOGIN_TYPE; the default instance carries no base or token.
      */
     public FBDidLoginMessage(){
         super(ObsoleteSessionMessages.FBDidLoginPayload.getDefaultInstance());
     }
     
     /**
      * A null accessToken makes the generated setter throw NullPointerException; expirationTime is
      * passed through without unit conversion.
      */
     public FBDidLoginMessage(final String accessToken,
             final long expirationTime,
             final boolean updateTokenOnly) {
        super(
            ObsoleteSessionMessages.FBDidLoginPayload.newBuilder()
            .setBase(makeBase(message.FB_DID_LOGIN_TYPE))
            .setAccessToken(accessToken)
            .setExpirationTime(expirationTime)
            .setUpdateTokenOnly(updateTokenOnly)
            .build());
    }    
  }

    /**
     * Used by create for EMAIL_CONTACT_SEARCH_TYPE; the payload is empty and no constructor sets a
     * base.
     */
    public static final class EmailContactSearchMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public EmailContactSearchMessage() {
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Used by create for PHONENUMBER_CONTACT_SEARCH_TYPE with an empty payload.
     */
    public static final class PhoneNumberContactSearchMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public PhoneNumberContactSearchMessage() {
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Empty-payload class with no id of its own set anywhere and no factory case.
     */
    public static final class ContactSearchCancelAddMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public ContactSearchCancelAddMessage() {
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Reports a location type under WAND_PRESSED_TYPE; a null type makes the generated setter
     * throw NullPointerException.
     */
    public static final class WandPressedMessage extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.WandPressedPayload> {
        public WandPressedMessage(ObsoleteSessionMessages.WandLocationType type) {
            super(ObsoleteSessionMessages.WandPressedPayload.newBuilder()
                    .setBase(makeBase(message.WAND_PRESSED_TYPE))
                    .setWandLocation(type)
                    .build());
        }
    }
    

    /**
     * Event built by create for GAME_ERROR_EVENT from the GameErrorPayload default instance.
     */
    public final static class GameErrorEvent  extends
        ObsoleteSerializableMessage<ObsoleteSessionMessages.GameErrorPayload>{
    	public GameErrorEvent(){
    		super(ObsoleteSessionMessages.GameErrorPayload.getDefaultInstance());
    	}	
    }
    
    /**
     * Event built by create for VGOOD_ERROR_EVENT with an empty VGoodErrorPayload.
     */
    public final static class VGoodErrorEvent extends SerializableMessage<SessionMessages.VGoodErrorPayload>{
    	public VGoodErrorEvent(){
    		super(new SessionMessages.VGoodErrorPayload());
    	}	
    }
    
    /**
     * The four collection-update events that follow all wrap an empty OptionalPayload; create
     * builds each from its own event id.
     */
    public final static class UpdateLuaAppCollectionEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{
        public UpdateLuaAppCollectionEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    public final static class UpdateAlertCollectionEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public UpdateAlertCollectionEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }

    public final static class UpdateGameCollectionEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public UpdateGameCollectionEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }
    
    public final static class UpdateSurpriseCollectionEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{
        public UpdateSurpriseCollectionEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Built by create for DISPLAY_VGOOD_PAYMENT_UI_EVENT; the class name does not follow the id
     * name.
     */
    public final static class DisplayVgoodEvent
    extends SerializableMessage<SessionMessages.OptionalPayload>{
        public DisplayVgoodEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }              
    
    /**
     * Built by create for DISPLAY_POSTCALL_UI_EVENT from the PostCallContentPayload default
     * instance.
     */
    public static final class DisplayPostCallScreenEvent extends ObsoleteSerializableMessage<
        ObsoleteSessionMessages.PostCallContentPayload> {
        public DisplayPostCallScreenEvent() {
        	super(ObsoleteSessionMessages.PostCallContentPayload.getDefaultInstance());
        }
    }

    /**
     * Built by create for DISPLAY_FACEBOOK_LIKE_UI_EVENT with an empty payload.
     */
    public static final class DisplayFacebookLikeEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public DisplayFacebookLikeEvent() {
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Built by create for DISPLAY_APPSTORE_UI_EVENT with an empty payload.
     */
    public static final class DisplayAppStoreEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public DisplayAppStoreEvent() {
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Carries only a base with PSTN_CALL_INCOMING_TYPE; create has no case for that id.
     */
    public static final class PSTNCallIncomingMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public PSTNCallIncomingMessage() {
            super(createPayload(message.PSTN_CALL_INCOMING_TYPE));
        }
        private static SessionMessages.OptionalPayload createPayload(final int messageId) {
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }

    /**
     * Notification message with optional title, text, action class and contact fields; every
     * constructor sets a base with RECEIVE_MESSAGE_NOTIFICATION_TYPE.
     */
    public static final class ReceiveMessageNotificationMessage extends SerializableMessage<SessionMessages.NotificationMessagePayload>{
        /**
         * Used by create; message is set to an empty string and title stays unset.
         */
        public ReceiveMessageNotificationMessage() {
            super(createPayload(message.RECEIVE_MESSAGE_NOTIFICATION_TYPE,""));
        }
        
        public ReceiveMessageNotificationMessage(String title, String text) {
            super(createPayload(message.RECEIVE_MESSAGE_NOTIFICATION_TYPE,title,text));
        }
        
        /**
         * Fullest form, adding an action class and the contact's first name, last name and account
         * id.
         */
        public ReceiveMessageNotificationMessage(String title, String text, String actionClass, String firstName, String lastName, String accountId) {
            super(createPayload(message.RECEIVE_MESSAGE_NOTIFICATION_TYPE,title,text,actionClass,firstName,lastName,accountId));
        }
        
        /**
         * One-text overload: only base and message are set.
         */
        private static SessionMessages.NotificationMessagePayload createPayload(final int messageId, String text){
            SessionMessages.NotificationMessagePayload payload = new SessionMessages.NotificationMessagePayload();
            payload.base = makeBase(messageId);
            payload.message = text;
            return payload;		
        }
        /**
         * The parameter named message hides the nested class message inside this method; only the
         * messageId parameter is used for the base, so no id constant is needed here.
         */
        private static SessionMessages.NotificationMessagePayload createPayload(final int messageId, String title, String message){
            SessionMessages.NotificationMessagePayload payload = new SessionMessages.NotificationMessagePayload();
            payload.base = makeBase(messageId);
            payload.title=title;
            payload.message= message;
            return payload;        
        }
        
        /**
         * Copies every argument into its field; actionClass is stored last but nothing depends on
         * that order.
         */
        private static SessionMessages.NotificationMessagePayload createPayload(final int messageId, String title, 
                                                                                String message, String actionClass,
                                                                                String firstName, String lastName, String accountId){
            SessionMessages.NotificationMessagePayload payload = new SessionMessages.NotificationMessagePayload();
            payload.base = makeBase(messageId);
            payload.title=title;
            payload.message= message;
            payload.firstname = firstName;
            payload.lastname = lastName;
            payload.accountid = accountId;
            payload.actionClass = actionClass;
            return payload;        
        }
    }
    
    /**
     * Carries only a base with FINISH_PLAY_VIDEO_MESSAGE_TYPE; create returns it already stamped.
     */
    public static final class FinishPlayVideoMessageMessage extends SerializableMessage<SessionMessages.OptionalPayload> {
        public FinishPlayVideoMessageMessage() {
            super(createPayload(message.FINISH_PLAY_VIDEO_MESSAGE_TYPE));
        }
        
        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload =
                    new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;		
        }
    }

    /**
     * Built by create for FB_DID_LOGIN_EVENT; it uses the RegisterUserPayload default instance,
     * not FBDidLoginPayload like the message of similar name.
     */
    public static final class FBDidLoginEvent  extends ObsoleteSerializableMessage<ObsoleteSessionMessages.RegisterUserPayload> {
	    public FBDidLoginEvent() {
	      super(ObsoleteSessionMessages.RegisterUserPayload.getDefaultInstance());
        }
    }
    
    /**
     * Gallery load request built with the ObsoleteSessionMessages builder; every constructor sets
     * a base with DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE.
     */
    public static final class DisplayGalleryMediaMessage  extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.GalleryMediaPayload> {
            /**
             * Used by create; only the base is set.
             */
            public DisplayGalleryMediaMessage(){
                super(ObsoleteSessionMessages.GalleryMediaPayload.newBuilder().setBase(makeBase(message.DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE)).build());
            }
            /**
             * resourceId goes into messageId and size into countLimit; direction says which way to
             * load from that message.
             */
            public DisplayGalleryMediaMessage(String conversationId, int resourceId, int size,
                    ObsoleteSessionMessages.GalleryMediaPayload.LoadDirection direction) {
                super(ObsoleteSessionMessages.GalleryMediaPayload.newBuilder()
                    .setBase(makeBase(message.DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE))
                    .setConversationId(conversationId)
                    .setMessageId(resourceId)
                    .setLoadDirection(direction)
                    .setCountLimit(size)
                    .build());
            }

            /**
             * Same as the four-argument form plus a request source; a null direction or source
             * makes the generated setter throw NullPointerException.
             */
            public DisplayGalleryMediaMessage(String conversationId, int resourceId, int size,
                    ObsoleteSessionMessages.GalleryMediaPayload.LoadDirection direction,
                    ObsoleteSessionMessages.GalleryMediaPayload.RequestSource sourceId) {
                super(ObsoleteSessionMessages.GalleryMediaPayload.newBuilder()
                    .setBase(makeBase(message.DISPLAY_GALLERY_MEDIA_MESSAGE_TYPE))
                    .setConversationId(conversationId)
                    .setMessageId(resourceId)
                    .setLoadDirection(direction)
                    .setCountLimit(size)
                    .setRequestSource(sourceId)
                    .build());
            }	 
    } 
    
    /**
     * Gallery refresh request pointing at one image message in a conversation.
     */
    public static final class RefreshGalleryMessage extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.ConversationMessagePayload>{
        public RefreshGalleryMessage(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
        /**
         * Like ViewPictureMessage, builds an IMAGE_MESSAGE ConversationMessage, but wraps it in
         * ConversationMessagePayload under REFRESH_GALLERY_TYPE.
         */
        public RefreshGalleryMessage(String conversationId, int messageId ){
            super(ObsoleteSessionMessages.ConversationMessagePayload.newBuilder()
                    .setBase(makeBase(message.REFRESH_GALLERY_TYPE))
                    .setMessage(ObsoleteSessionMessages.ConversationMessage.newBuilder()
                    		.setType(ObsoleteSessionMessages.ConversationMessageType.IMAGE_MESSAGE)
                            .setConversationId(conversationId)
                            .setMessageId(messageId).build()).build());
        }
	 }
    


    /**
     * Built by create for START_RECORDING_VIDEO_MAIL_EVENT with an empty payload.
     */
    public static final class StartRecordingVideoMailEvent extends SerializableMessage<SessionMessages.OptionalPayload> {    
        public StartRecordingVideoMailEvent() {
            super(new SessionMessages.OptionalPayload());
        }       
    }
    
    /**
     * Built by create for STOP_RECORDING_VIDEO_MAIL_EVENT; shares StopRecordingVideoMailPayload
     * with the outgoing stop message but sets no base or type.
     */
    public static final class StopRecordingVideoMailEvent extends SerializableMessage<SessionMessages.StopRecordingVideoMailPayload> {    
        public StopRecordingVideoMailEvent() {
            super(new SessionMessages.StopRecordingVideoMailPayload());
        }       
    }

    /**
     * Built by create for DISPLAY_SUPPORT_WEBSITE_EVENT with an empty WebNavigationPayload.
     */
    public final static class DisplaySupportWebsiteEvent extends SerializableMessage<SessionMessages.WebNavigationPayload>{
    	public DisplaySupportWebsiteEvent(){
    		super(new SessionMessages.WebNavigationPayload());
    	}
    }
    
    public final static class EmailValidationWrongCodeEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public EmailValidationWrongCodeEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }
    
    /**
     * Built by create for DISPLAY_SMS_SENT_EVENT; uses the same RateLimitedPayload class as
     * SMSRateLimitedEvent below.
     */
    public final static class DisplaySMSSentEvent extends SerializableMessage<SessionMessages.RateLimitedPayload>{
    	public DisplaySMSSentEvent(){
    		super(new SessionMessages.RateLimitedPayload());
    	}
    }
    
    /**
     * Built by create for SMS_RATE_LIMITED_EVENT with an empty RateLimitedPayload.
     */
    public final static class SMSRateLimitedEvent extends SerializableMessage<SessionMessages.RateLimitedPayload>{
    	public SMSRateLimitedEvent(){
    		super(new SessionMessages.RateLimitedPayload());
    	}
    }
    
    /**
     * Built by create for CALLEE_MISSED_CALL_EVENT with an empty MediaSessionPayload.
     */
    public final static class CalleeMissedCallEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public CalleeMissedCallEvent(){
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    /**
     * Built by create for DISPLAY_MESSAGE_NOTIFICATION_EVENT; it uses the
     * NotificationMessagePayload class that ReceiveMessageNotificationMessage fills.
     */
    public final static class DisplayMessageNotificationEvent extends SerializableMessage<SessionMessages.NotificationMessagePayload>{
    	public DisplayMessageNotificationEvent(){
    		super(new SessionMessages.NotificationMessagePayload());
    	}
    } 
    
    /**
     * Built by create for VALIDATION_VERIFICATION_WITH_OTHER_DEVICE_EVENT; the class name is
     * spelled as written.
     */
    public final static class VerficationWithOtherDeviceEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public VerficationWithOtherDeviceEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }
    
    /**
     * Built by create for VALIDATION_QUERY_OTHER_REGISTERED_DEVICE_EVENT with an empty payload.
     */
    public final static class QueryOtherRegisteredDeviceEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public QueryOtherRegisteredDeviceEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * Built by create for TEST_EVENT with an empty TestPayload.
     */
    public final static class TestEvent extends SerializableMessage<SessionMessages.TestPayload>{
    	public TestEvent(){
    		super(new SessionMessages.TestPayload());
    	}
    }
    
    /**
     * Built by create for DISPLAY_GAME_IN_CALL_EVENT with an empty MediaSessionPayload.
     */
    public final static class DisplayGameInCallEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public DisplayGameInCallEvent(){
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    
    /**
     * Built by create for OPEN_CONVERSATION_EVENT from the OpenConversationPayload default
     * instance.
     */
    public final static class OpenConversationEvent extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.OpenConversationPayload>{
        public OpenConversationEvent(){
            super(ObsoleteSessionMessages.OpenConversationPayload.getDefaultInstance());
        }
    }
    
    /**
     * Built by create for OPEN_POST_REGISTRATION_UI_EVENT with an empty PostRegistrationPayload.
     */
    public final static class OpenPostRegistrationUIEvent extends SerializableMessage<SessionMessages.PostRegistrationPayload> {
        public OpenPostRegistrationUIEvent(){
            super(new SessionMessages.PostRegistrationPayload());
        }
    }
    
    /**
     * Built by create for UPDATE_GALLERY_MEDIA_MESSAGE_LOADING_STATUS_EVENT from the
     * ConversationMessagePayload default instance.
     */
    public final static class UpdateGalleryMediaMessageLoadingStatusEvent extends ObsoleteSerializableMessage<
            ObsoleteSessionMessages.ConversationMessagePayload>{
    	public UpdateGalleryMediaMessageLoadingStatusEvent(){
    		super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
    	}
    }
    
    /**
     * Built by create for CLOSE_GALLERY_EVENT with an empty payload.
     */
    public static final class CloseGalleryEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public CloseGalleryEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    /**
     * Built by create for DISPLAY_GALLERY_MEDIA_MESSAGE_EVENT; shares GalleryMediaPayload with the
     * outgoing gallery request but starts from the default instance.
     */
    public static final class DisplayGalleryMediaEvent extends ObsoleteSerializableMessage<ObsoleteSessionMessages.GalleryMediaPayload> {
    	public DisplayGalleryMediaEvent(){
    		super(ObsoleteSessionMessages.GalleryMediaPayload.getDefaultInstance());
    	}	
    }
    
    /**
     * Built by create for POST_PROCESS_PICTURE_EVENT with an empty payload.
     */
    public final static class PostProcessPictureEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public PostProcessPictureEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }    
    
    /**
     * Built by create for SEND_PICTURE_EVENT with an empty payload.
     */
    public static final class SendPictureEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public SendPictureEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }       

    /**
     * Built by create for VIEW_PICTURE_EVENT from the ViewPicturePayload default instance.
     */
    public final static class ViewPictureEvent extends ObsoleteSerializableMessage<ObsoleteSessionMessages.ViewPicturePayload> {
        public ViewPictureEvent(){
            super(ObsoleteSessionMessages.ViewPicturePayload.getDefaultInstance());
        }
    }
    
    /**
     * Built by create for CANCEL_VIEW_PICTURE_EVENT with an empty OptionalPayload, unlike the
     * outgoing cancel message, which uses ConversationPayload.
     */
    public final static class CancelViewPictureEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public CancelViewPictureEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }    
    
    /**
     * Built by create for CONVERSATION_MESSAGE_SEND_STATUS_EVENT from the
     * ConversationMessagePayload default instance.
     */
    public final static class ConversationMessageSendStatusEvent extends ObsoleteSerializableMessage<
                ObsoleteSessionMessages.ConversationMessagePayload> {
        public ConversationMessageSendStatusEvent(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
    }

    /**
     * Built by create for PLAY_MESSAGE_ERROR_EVENT with an empty payload.
     */
    public final static class PlayMessageErrorEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public PlayMessageErrorEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }


    /**
     * Built by create for QUERY_LEAVE_MESSAGE_EVENT; the answer goes back as
     * QueryLeaveMessageResultMessage.
     */
    public final static class QueryLeaveMessageEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public QueryLeaveMessageEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }    
    /**
     * Built by create for PLAY_VIDEO_MESSAGE_EVENT from the ConversationMessagePayload default
     * instance.
     */
    public final static class PlayVideoMessageEvent extends ObsoleteSerializableMessage<
                ObsoleteSessionMessages.ConversationMessagePayload> {
        public PlayVideoMessageEvent(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
    }
    
    /**
     * Built by create for DELETE_CONVERSATION_EVENT; it uses DeleteConversationPayload, not the
     * StringPayload the outgoing delete message fills.
     */
    public final static class DeleteConversationEvent extends ObsoleteSerializableMessage<
    			ObsoleteSessionMessages.DeleteConversationPayload>{
        public DeleteConversationEvent(){
            super(ObsoleteSessionMessages.DeleteConversationPayload.getDefaultInstance());
        }
    }   
    
    /**
     * Built by create for DELETE_SINGLE_CONVERSATION_MESSAGE_EVENT from the
     * ConversationMessagePayload default instance.
     */
    public final static class DeleteSingleConversationMessageEvent extends ObsoleteSerializableMessage<
    ObsoleteSessionMessages.ConversationMessagePayload>{
        public DeleteSingleConversationMessageEvent(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
    } 
    
    /**
     * Built by create for DISPLAY_CONVERSATION_MESSAGE_EVENT from the ConversationMessagePayload
     * default instance.
     */
    public final static class DisplayConversationMessageEvent extends ObsoleteSerializableMessage<
                ObsoleteSessionMessages.ConversationMessagePayload>{
        public DisplayConversationMessageEvent(){
            super(ObsoleteSessionMessages.ConversationMessagePayload.getDefaultInstance());
        }
    }

    /**
     * Built by create for BADGE_STORE_EVENT with an empty payload.
     */
    public final static class BadgeStoreEvent extends 
    	SerializableMessage<SessionMessages.OptionalPayload>{
   		public BadgeStoreEvent(){
   			super(new SessionMessages.OptionalPayload());
   		}
   	}
    
    /**
     * Built by create for UPDATE_GROUP_MEMBERS_EVENT from the ConversationPayload default
     * instance.
     */
    public final static class UpdateGroupMembersEvent extends ObsoleteSerializableMessage<
                    ObsoleteSessionMessages.ConversationPayload>{
        public UpdateGroupMembersEvent(){
            super(ObsoleteSessionMessages.ConversationPayload.getDefaultInstance());
        }
    }
    
    /**
     * Built by create for SOCIAL_DISPLAY_PAGE_EVENT with an empty DisplayPagePayload.
     */
    public final static class SocialDisplayPageEvent extends
        SerializableMessage<SessionMessages.DisplayPagePayload>{

        public SocialDisplayPageEvent(){
            super(new SessionMessages.DisplayPagePayload());
        }
    }

    /**
     * Built by create for the DISPLAY_CALL_QUALITY_SURVEY_UI_TYPE event id with an empty payload.
     */
    public final static class DisplayCallQualitySurveyEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public DisplayCallQualitySurveyEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }

    /**
     * Built by create for LAUNCH_LOG_REPORT_EMAIL_EVENT; the matching outgoing message follows and
     * uses the id 5000 lower.
     */
    public final static class LaunchLogReportEmailEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public LaunchLogReportEmailEvent(){
    		super(new SessionMessages.OptionalPayload());
    	}
    }

    /**
     * Carries only a base with LAUNCH_LOG_REPORT_EMAIL_TYPE; create returns it already stamped.
     */
    public final static class LaunchLogReportEmailMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
        public LaunchLogReportEmailMessage(){
            super(createPayload(message.LAUNCH_LOG_REPORT_EMAIL_TYPE));
        }

        private static SessionMessages.OptionalPayload createPayload(final int messageId){
            SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
            payload.base = makeBase(messageId);
            return payload;
        }
    }

    /**
     * Built by create for CONTACTS_DISPLAY_MAIN_EVENT with an empty payload.
     */
    public final static class ContactsDisplayMainEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ContactsDisplayMainEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
                                                                                                
    /**
     * Built by create for DISPLAY_ANIMATION_EVENT with an empty ControlAnimationPayload.
     */
    public final static class DisplayAnimationEvent extends SerializableMessage<SessionMessages.ControlAnimationPayload>{
    	public DisplayAnimationEvent(){
    		super(new SessionMessages.ControlAnimationPayload());
    	}
    }
    /**
     * Built by create for both SEND_PERSONALINFO_EVENT and DISPLAY_REGISTER_PROFILE_EVENT from the
     * RegisterUserPayload default instance.
     */
    public final static class DisplayRegisterProfileEvent extends ObsoleteSerializableMessage<ObsoleteSessionMessages.RegisterUserPayload>{
    	public DisplayRegisterProfileEvent(){
    		super(ObsoleteSessionMessages.RegisterUserPayload.getDefaultInstance());
    	}
    }
    /**
     * Built by create for DISPLAY_REGISTER_PHONE_EVENT with an empty OptionalPayload, not the
     * RegisterUserPayload the profile event uses.
     */
    public final static class DisplayRegisterPhoneEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public DisplayRegisterPhoneEvent() {
    		super(new SessionMessages.OptionalPayload());
    	} 
    }
    
    /**
     * Built by create for CLOUD_REGISTRATION_EVENT, the highest event id, with an empty payload.
     */
    public final static class CloudRegistrationEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public CloudRegistrationEvent() {
            super(new SessionMessages.OptionalPayload());
        } 
    }
    
    /**
     * The call-state events from here on mostly wrap an empty MediaSessionPayload; this one is
     * built for VIDEO_IN_INITIALIZATION_EVENT.
     */
    public final static class VideoInInitializationEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public VideoInInitializationEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    
    public final static class AudioInProgressEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public AudioInProgressEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }

    
    public final static class AudioInInitializationEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public AudioInInitializationEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    
    public final static class SendCallAcceptedEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public SendCallAcceptedEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    
    public final static class CallReceivedEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public CallReceivedEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }
    /**
     * Built by create for REMOTE_CALL_RINGING_EVENT; unlike its neighbours it uses
     * OptionalPayload, not MediaSessionPayload.
     */
    public final static class RemoteCallRingingEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
    	public RemoteCallRingingEvent() {
    		super(new SessionMessages.OptionalPayload());
    	}
    }
    
    public final static class SendCallInvitationEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public SendCallInvitationEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }

    /**
     * Built by create for CALL_ERROR_EVENT with an empty OptionalPayload.
     */
    public final static class CallErrorEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public CallErrorEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    /**
     * Built by create for REGISTER_USER_NO_NETWORK_EVENT with an empty payload.
     */
    public final static class RegisterUserNoNetworkEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public RegisterUserNoNetworkEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    /**
     * Built by create for SEARCH_AND_ADD_MAIN_EVENT with an empty payload.
     */
    public static final class SearchAndAddMainEvent extends SerializableMessage<SessionMessages.OptionalPayload> {
        public SearchAndAddMainEvent() {
            super(new SessionMessages.OptionalPayload());
        }
    }    


    public final static class AudioVideoInProgressEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
    	public AudioVideoInProgressEvent() {
    		super(new SessionMessages.MediaSessionPayload());
    	}
    }


    /**
     * Built by create for AUDIO_VIDEO_2WAY_IN_PROGRESS_EVENT with an empty MediaSessionPayload.
     */
    public final static class AudioVideo2WayInProgressEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
        public AudioVideo2WayInProgressEvent(){
            super(new SessionMessages.MediaSessionPayload());
        }
    }
    
    public final static class ToggleVideoViewButtonBarEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ToggleVideoViewButtonBarEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    /**
     * Built by create for EMAIL_VALIDATION_REQUIRED_EVENT with an empty EmailVerificationPayload.
     */
    public final static class EmailValidationRequiredEvent extends SerializableMessage<
                SessionMessages.EmailVerificationPayload>{
        public EmailValidationRequiredEvent(){
            super(new SessionMessages.EmailVerificationPayload());
        }
    }
    
    /**
     * Built by create for PUSH_VALIDATION_REQUIRED_EVENT with an empty BoolPayload.
     */
    public final static class PushValidationRequiredEvent extends SerializableMessage<SessionMessages.BoolPayload>{
        public PushValidationRequiredEvent(){
            super(new SessionMessages.BoolPayload());
        }
    }
    
    /**
     * Built by create for SMS_VALIDATION_REQUIRED_EVENT with an empty SMSVerificationPayload.
     */
    public final static class SMSValidationRequiredEvent extends SerializableMessage<
                SessionMessages.SMSVerificationPayload>{
        public SMSValidationRequiredEvent(){
            super(new SessionMessages.SMSVerificationPayload());
        }
    }
    
    public final static class ValidationRequiredEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ValidationRequiredEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }
    
    /**
     * Built by create for UPDATE_REQUIRED_EVENT with an empty UpdateRequiredPayload.
     */
    public final static class UpdateRequiredEvent extends SerializableMessage<SessionMessages.UpdateRequiredPayload>{
        public UpdateRequiredEvent(){
            super(new SessionMessages.UpdateRequiredPayload());
        }
    }
    
    public final static class MissedCallEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
        public MissedCallEvent(){
            super(new SessionMessages.MediaSessionPayload());
        }
    }
    
    public final static class ValidationFailedEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
        public ValidationFailedEvent(){
            super(new SessionMessages.OptionalPayload());
        }
    }

    /**
     * The low and high bandwidth events share BandwidthPayload; they are told apart by the id
     * create was called with, not by payload class.
     */
    public final static class NetworkLowBandwidthEvent extends SerializableMessage<SessionMessages.BandwidthPayload>{
        public NetworkLowBandwidthEvent(){
            super(new SessionMessages.BandwidthPayload());
        }
    }    

    public final static class NetworkHighBandwidthEvent extends SerializableMessage<SessionMessages.BandwidthPayload>{
        public NetworkHighBandwidthEvent(){
            super(new SessionMessages.BandwidthPayload());
        }
    }
    
    /**
     * Built by create for IN_CALL_ALERT_EVENT with an empty InCallAlertPayload.
     */
    public final static class  InCallAlertEvent extends SerializableMessage<SessionMessages.InCallAlertPayload>{
        public InCallAlertEvent(){
            super(new SessionMessages.InCallAlertPayload());
        }
    }
    
    /**
     * Built by create for AUDIO_MODE_CHANGED_EVENT with an empty AudioModePayload.
     */
    public final static class AudioModeChangedEvent extends SerializableMessage<SessionMessages.AudioModePayload>{
        public AudioModeChangedEvent(){
            super(new SessionMessages.AudioModePayload());
        }
    }
    
    public final static class CallDisconnectingEvent extends SerializableMessage<SessionMessages.MediaSessionPayload>{
        public CallDisconnectingEvent(){
            super(new SessionMessages.MediaSessionPayload());
        }
    }
    
    /**
     * Built by create for VALIDATION_RESULT_EVENT with an empty ValidationResultPayload.
     */
    public final static class ValidationResultEvent extends SerializableMessage<SessionMessages.ValidationResultPayload>{
        public ValidationResultEvent(){
            super(new SessionMessages.ValidationResultPayload());
        }
    }
    
    /**
     * Built by create for VIDEO_MODE_CHANGED_EVENT with an empty VideoModePayload.
     */
    public final static class VideoModeChangedEvent extends SerializableMessage<SessionMessages.VideoModePayload>{
        public VideoModeChangedEvent(){
            super(new SessionMessages.VideoModePayload());
        }
    }
    
    /**
     * Stop-recording message whose payload type field holds an integer; both constructors set a
     * base with STOP_RECORDING_VIDEO_MAIL_TYPE.
     */
    public final static class StopRecordingVideoMailMessage extends SerializableMessage<SessionMessages.StopRecordingVideoMailPayload>{
        /**
         * Used by create, and fills type with 2, so the factory-built instance is fully stamped.
         */
        public StopRecordingVideoMailMessage(){
            super(createPayload(message.STOP_RECORDING_VIDEO_MAIL_TYPE, 2));
        }
        
        /**
         * Passes the caller's value into type without checking its range.
         */
        public StopRecordingVideoMailMessage(final int stopRecordingVideoMail){
            super(createPayload(message.STOP_RECORDING_VIDEO_MAIL_TYPE, stopRecordingVideoMail));
        }
        
        private static SessionMessages.StopRecordingVideoMailPayload createPayload(final int messageId, final int stopRecordingVideoMail){
            SessionMessages.StopRecordingVideoMailPayload payload = new SessionMessages.StopRecordingVideoMailPayload();
            payload.base = makeBase(messageId);
            payload.type = stopRecordingVideoMail;
            return payload;
        }
    }

      /**
       * Carries only a base with START_RECORDING_VIDEO_MAIL_TYPE; create returns it already
       * stamped.
       */
      public final static class StartRecordingVideoMailMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
              public StartRecordingVideoMailMessage(){
                  super(createPayload(message.START_RECORDING_VIDEO_MAIL_TYPE));
              }

              private static SessionMessages.OptionalPayload createPayload(final int messageId){
                  SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
                  payload.base = makeBase(messageId);

                  return payload;
              }
      }

      /**
       * Carries only a base with LEAVE_VIDEO_MAIL_TYPE; create has no case for that id.
       */
      public final static class LeaveVideoMailMessage extends SerializableMessage<SessionMessages.OptionalPayload>{
          public LeaveVideoMailMessage(){
              super(createPayload(message.LEAVE_VIDEO_MAIL_TYPE));
          }

          private static SessionMessages.OptionalPayload createPayload(final int messageId){
              SessionMessages.OptionalPayload payload = new SessionMessages.OptionalPayload();
              payload.base = makeBase(messageId);

              return payload;
          }
  }
   
   /**
    * Test message carrying a string and an integer in TestPayload.
    */
   public final static class TestMessage extends SerializableMessage<SessionMessages.TestPayload>{
      /**
       * Used by create for TEST_TYPE; the payload has no base, foo or bar.
       */
      public TestMessage(){
          super(new SessionMessages.TestPayload());
      }
      public TestMessage(String foo, int bar){
          super(createPayload(message.TEST_TYPE,foo,bar));
      }

      /**
       * Copies foo and bar as given; nothing here checks them.
       */
      private static SessionMessages.TestPayload createPayload(final int messageId, String foo, int bar){
          SessionMessages.TestPayload payload = new SessionMessages.TestPayload();
          payload.base = makeBase(messageId);
          payload.foo = foo;
          payload.bar = bar;

          return payload;
      }
   }

      /**
       * Empty-payload event; create has no case for CANCEL_POST_PROCESS_PICTURE_EVENT, so it comes
       * from direct construction.
       */
      public final static class CancelPostProcessPictureEvent extends SerializableMessage<SessionMessages.OptionalPayload>{
          public CancelPostProcessPictureEvent(){
              super(new SessionMessages.OptionalPayload());
          }
      }
}
