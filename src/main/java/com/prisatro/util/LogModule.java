/*
 * Assigns each logging module a fixed integer id; these are the moduleId values passed to every
 * Log method. Log inherits all of them. On the system-log path the number is printed as "moduleId:
 * N", and on the native path it is handed unchanged to the native log method. Ids run from 0
 * through 246 without gaps or repeats, each one given explicitly.
 */
package com.prisatro.util;

/**
 * Only constants are declared; the class serves as the base that makes the ids visible through
 * Log.
 */
public class LogModule {
    /**
     * Numbering starts at 0, and each following entry takes the next integer in list order.
     */
    public static final int testing = 0;
    public static final int testing_notice = 1;
    public static final int test = 2;
    public static final int testing_client = 3;
    public static final int AudioProcessor = 4;
    public static final int AudioUnitWrapper = 5;
    public static final int BufferChain = 6;
    public static final int FrameAllocator = 7;
    public static final int FramePresenter = 8;
    public static final int H264Decoder = 9;
    public static final int H264Encoder = 10;
    public static final int HandleTable = 11;
    public static final int JitterBuffer = 12;
    public static final int LowBandwidthTrigger = 13;
    public static final int PacketDrop = 14;
    public static final int RTPDepacketizer = 15;
    public static final int RTPPacket = 16;
    public static final int RTPPacketizer = 17;
    public static final int RTSPServer = 18;
    public static final int Renderer = 19;
    public static final int ScreenManager = 20;
    public static final int VideoBitRate = 21;
    public static final int VideoCapture = 22;
    public static final int VideoCaptureData = 23;
    public static final int VideoPlayPipeline = 24;
    public static final int VideoPresenter = 25;
    public static final int VideoRateController = 26;
    public static final int acapture = 27;
    public static final int acme = 28;
    public static final int advertisement = 29;
    public static final int aec_controller = 30;
    public static final int android = 31;
    public static final int android_jni = 32;
    public static final int aplay = 33;
    public static final int app_state = 34;
    public static final int appengine = 35;
    public static final int aroute = 36;
    public static final int assets = 37;
    public static final int atm = 38;
    public static final int audioAECAlignedInputFarEndDump = 39;
    public static final int audioAECAlignedInputNearEndDump = 40;
    public static final int audioAECInputFarEndDump = 41;
    public static final int audioAECInputNearEndDump = 42;
    public static final int audioAECOutputDump = 43;
    public static final int audioAGCOutputDump = 44;
    public static final int audioDecoderOutputDump = 45;
    public static final int audioHPFInputDump = 46;
    public static final int audioHPFOutputDump = 47;
    public static final int audioNSOutputDump = 48;
    public static final int audioRcvPipelineOut = 49;
    public static final int audioTxPipelineIn = 50;
    public static final int audio_engine = 51;
    public static final int audio_pipeline = 52;
    public static final int audio_play = 53;
    public static final int audio_rec = 54;
    public static final int audio_track = 55;
    public static final int audiomode = 56;
    public static final int auth_http = 57;
    public static final int auth_token = 58;
    public static final int automator = 59;
    public static final int avi = 60;
    public static final int avplay = 61;
    public static final int avrec = 62;
    public static final int bi_events_logging = 63;
    public static final int cafe = 64;
    public static final int call_state = 65;
    public static final int camera_mgr = 66;
    public static final int channels = 67;
    /**
     * The list is mostly alphabetical, but ids follow list order, so stickers takes 69 between
     * commerce and circ rather than its alphabetical place.
     */
    public static final int commerce = 68;
    public static final int stickers = 69;
    public static final int circ = 70;
    public static final int cloud_storage = 71;
    public static final int connectivity = 72;
    public static final int contacts = 73;
    public static final int cpu_ctrl = 74;
    public static final int crypto = 75;
    public static final int d3d = 76;
    public static final int demuxer = 77;
    public static final int dispatcher_thread = 78;
    public static final int dns_resolver = 79;
    public static final int driver = 80;
    public static final int dynamic_cfg = 81;
    public static final int engine_capture = 82;
    public static final int engine_render = 83;
    public static final int externalapp_info = 84;
    public static final int facade = 85;
    public static final int fb = 86;
    public static final int file_transfer = 87;
    public static final int force_idr = 88;
    public static final int game = 89;
    public static final int game_invite = 90;
    public static final int game_service = 91;
    public static final int global_config = 92;
    public static final int h264InDump = 93;
    public static final int h264OutDump = 94;
    public static final int h264_capture = 95;
    public static final int h264_renderer = 96;
    public static final int http = 97;
    public static final int http_details = 98;
    public static final int http_mock = 99;
    public static final int http_request_test = 100;
    public static final int http_stats_collector = 101;
    public static final int httpme = 102;
    public static final int init = 103;
    public static final int instrument = 104;
    public static final int instrument_abort = 105;
    public static final int ios_run_loop_observer = 106;
    public static final int ipc_comm = 107;
    public static final int iphone = 108;
    public static final int iphone_contact = 109;
    public static final int jingle = 110;
    public static final int local_storage = 111;
    public static final int localization_utility = 112;
    public static final int logA = 113;
    public static final int logB = 114;
    public static final int logInternal = 115;
    public static final int log_reporter = 116;
    public static final int lua = 117;
    public static final int lua_gl = 118;
    public static final int lua_script = 119;
    public static final int media_cache = 120;
    public static final int messaging = 121;
	public static final int moai = 122;
    public static final int mp4_demuxer = 123;
    public static final int mp4_muxer = 124;
    public static final int muxer = 125;
    public static final int native_thread_priority = 126;
    public static final int nativecalllog = 127;
    public static final int network = 128;
    public static final int p2p = 129;
    public static final int performance = 130;
    public static final int performance_ui = 131;
    public static final int phone_formatter = 132;
    public static final int pipeline = 133;
    public static final int pj = 134;
    public static final int player_info = 135;
    public static final int player_mini_profile = 136;
    public static final int postcall = 137;
    public static final int pr = 138;
    public static final int product = 139;
    public static final int profile_encoder = 140;
    public static final int profile_packetizer = 141;
    public static final int profile_rotation = 142;
    public static final int property_tree = 143;
    public static final int protobuf = 144;
    public static final int pstnout = 145;
    public static final int python_bindings = 146;
    public static final int python_client = 147;
    public static final int python_system = 148;
    public static final int qosctrl = 149;
    public static final int recommend = 150;
    public static final int registration = 151;
    public static final int rtp2h264 = 152;
    public static final int rtp2tiff = 153;
    public static final int rtpplay = 154;
    public static final int s1 = 155;
    public static final int scream = 156;
    public static final int sdk_adobe = 157;
    public static final int sdk_feed = 158;
    public static final int sdk_gifting = 159;
    public static final int sdk_http_cmd = 160;
    public static final int sdk_impl = 161;
    public static final int sdk_logger = 162;
    public static final int sdk_message_send = 163;
    public static final int sdk_op = 164;
    /**
     * sdk_contacts sits out of alphabetical order at 165; only its explicit value matters, not its
     * position.
     */
    public static final int sdk_contacts = 165;
    public static final int sdk_session = 166;
    public static final int sdk_support = 167;
    public static final int sdk_support_sm = 168;
    public static final int sdk_testing_client = 169;
    public static final int sdk_token_fetcher = 170;
    public static final int sdk_upload = 171;
    public static final int sdk_widget = 172;
    public static final int server_owned_config = 173;
    public static final int server_owned_impl_selector = 174;
    /**
     * These two sdk entries follow the server_owned ones, so their ids are higher than their
     * alphabetical position would suggest.
     */
    public static final int sdk_stats_collector = 175;
    public static final int sdk_dispatcher_thread = 176;
    public static final int sns = 177;
    public static final int soundeff = 178;
    public static final int spotify = 179;
    public static final int state_machine = 180;
    public static final int stats = 181;
    public static final int stats_collector = 182;
    public static final int stopwatch = 183;
    public static final int store = 184;
    public static final int stress_test = 185;
    public static final int swift_call_state = 186;
    public static final int swift_client = 187;
    public static final int swift_common = 188;
    public static final int swift_ctrl_packet = 189;
    public static final int swift_data_packet = 190;
    public static final int swift_server = 191;
    public static final int swift_server_list_mgr = 192;
    public static final int swift_server_locator = 193;
    public static final int swift_server_locator_network = 194;
    public static final int swift_server_routing_table = 195;
    public static final int swift_state_machine = 196;
    /**
     * 197 is the id that all of Log's string-name overloads use, so messages logged with a
     * class-name tag all land under this module.
     */
    public static final int tango_client = 197;
    public static final int tango_media_state = 198;
    public static final int tango_push = 199;
    public static final int tango_testing_client = 200;
    public static final int tc = 201;
    public static final int telephony = 202;
    public static final int thread_pool = 203;
    public static final int thread_post = 204;
    public static final int thread_prio = 205;
    public static final int thread_priority = 206;
    public static final int tiff = 207;
    public static final int tngaccessor = 208;
    public static final int tngdump = 209;
    public static final int tngparser = 210;
    public static final int transcoder = 211;
    public static final int trigger_crash = 212;
    public static final int two_way_view = 213;
    public static final int udp_sender = 214;
    public static final int ui_state = 215;
    public static final int ui_thread_dispatcher = 216;
    public static final int unity_jni = 217;
    public static final int usersettings = 218;
    public static final int util = 219;
    public static final int vcapture = 220;
    public static final int vgood = 221;
    public static final int video_pipeline = 222;
    public static final int video_pipeline_capture = 223;
    public static final int video_pipeline_render = 224;
    public static final int video_playback = 225;
    public static final int video_ringback = 226;
    public static final int video_track = 227;
    public static final int videophone = 228;
    public static final int videoprep = 229;
    public static final int vmail = 230;
    public static final int voip_background = 231;
    public static final int voip_socket = 232;
    public static final int vplay = 233;
    public static final int webRTC = 234;
    public static final int webrtcApmDebugRecording = 235;
    public static final int webrtcRtpDump = 236;
    public static final int welcome = 237;
    public static final int widget = 238;
    public static final int win_engine = 239;
    public static final int win_msg = 240;
    public static final int win_phone = 241;
    public static final int win_ui = 242;
    public static final int xmitter = 243;
    /**
     * The last three entries are listed after xmitter, out of alphabetical order, and take 244 to
     * 246.
     */
    public static final int membership = 244;
    public static final int breadcrumbs = 245;
    /**
     * 246 is the highest id in the table.
     */
    public static final int udp_tunnel = 246;
}
