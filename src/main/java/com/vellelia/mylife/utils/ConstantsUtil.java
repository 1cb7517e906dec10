/*
 * Holds shared constants: integer request and result codes, dialog button codes, orientation
 * angles, chat message types and string keys. Codes are matched by equality, so a sender and its
 * receiver must use the same constant; where values coincide it is noted below.
 */
package com.vellelia.mylife.utils;

public class ConstantsUtil {
	/**
	 * This and every KEY_ constant below is a string key; code that stores a value and code that
	 * reads it must use the same constant, and editing a literal stops lookups made with the old
	 * text. Some names and texts differ, such as KEY_CHAT_SESSION_ID holding "get_session", so
	 * search by constant rather than by text.
	 */
	public static final String KEY_SESSION_ID = "session_id";

	public static final int REQUEST_CODE_LEAVE_EDIT = 4;
	public static final int REQUEST_DOWNLOAD_FAIL = 6;
	public static final int REQUEST_DOWNLOAD_COMPLETE = 5;

	/**
	 * The 1008 to 1012 codes count down in declaration order; a new code must avoid every value
	 * already declared in this class.
	 */
	public static final int REQUEST_CLEARHISTORY = 1012;
	public static final int REQUEST_LEAVE_GROUP = 1011;
	public static final int REQUEST_OPTIONAL_ACTIVATE = 1010;
	public static final int REQUEST_MSG_TO_ACTIVATE = 1009;
	public static final int REQUEST_MOBILE_SYNC = 1008;
	/**
	 * REQUEST_RELOADVIEW has the same value, 888, as Decompress.MSG_FIN_EXTRACT_ZIP_STICKER, which
	 * only matters if both reach the same handler.
	 */
	public static final int REQUEST_RELOADVIEW = 888;
	public static final int REQUEST_REPORT_ABUSE = 801;
	public static final int REQUEST_THEAM = 4009;
	public static final int REQUEST_STICKER = 4010;
	public static final int REQUEST_PHOTO_CACTH = 4008;
	public static final int REQUEST_PHOTOWALL_DEL = 2018;
	/**
	 * The 4000 to 4010 block mixes request and result codes, with RESULT_PHOTOWALL_DEL_CONTENT at
	 * 4007 while REQUEST_PHOTOWALL_DEL sits apart at 2018.
	 */
	public static final int RESULT_PHOTOWALL_DEL_CONTENT = 4007;
	public static final int REQUEST_DELETE_FRIENDLIST = 4000;
	public static final int REQUEST_SEARCH_LOCATION = 3005;
	public static final int REQUEST_MYSOCIAL = 3006;
	public static final int REQUEST_FIND_FRIENDS = 3007;
	public static final int REQUEST_BROADCAST = 3008;
	public static final int REQUEST_LOGOUT = 3009;
	public static final int REQUEST_MUSIC_GROUP = 3010;
	public static final int REQUEST_MUSIC_PRIVATE = 3011;
	public static final int REQUEST_MUSIC_PREVIEW = 3012;
	public static final int REQUEST_MUSIC_BROADCAST = 3013;
	public static final int REQUEST_TV_PRIVATE = 3014;
	public static final int REQUEST_TV_GROUP = 3015;
	public static final int REQUEST_TV_BROADCAST = 3016;
	public static final int REQUEST_TV_INFO = 3017;
	public static final int REQUEST_CHANGEPASS_ERR = 3018;
	public static final int REQUEST_CHATPM = 3019;
	public static final int REQUEST_CHATGM = 3020;
	public static final int REQUEST_PDF_BROWSE = 3021;
	/**
	 * REQUEST_PDF_DELETE is 16, outside the 3000 block where REQUEST_PDF_BROWSE is 3021; it sits
	 * among the small codes from 1 to 16 such as REQUEST_FORWARD_DONE at 15.
	 */
	public static final int REQUEST_PDF_DELETE = 16;
	public static final String KEY_GROUP_CONTACTS = "group_contacts";
	public static final int REQUEST_EDIT_GROUP = 3004;
	public static final int REQUEST_CREATE_GROUP = 300;
	public static final int REQUEST_CONTEST_LIST = 10;
	public static final int REQUEST_LOW_STORAGE = 11;
	public static final int REQUEST_ACTION_TAKE_PHOTO = 12;
	public static final int REQUEST_DELETE_STICKER = 5001;
	public static final int REQUEST_DELETE_STICKER_CHAT = 5002;
	public static final int REQUEST_DELETE_STICKER_SHOP_CHAT = 5003;
	public static final int RESULT_TO_CHAT = 80;
	/**
	 * RESULT_TO_PROFILE, REQUEST_LOGIN_PAGE_FAILED and BACK_TO_FRIENDFRAGMENT all equal 8, so a
	 * handler switching on the code alone cannot tell them apart; only the context of the call
	 * separates them.
	 */
	public static final int RESULT_TO_PROFILE = 8;
	public static final int REQUEST_SOCIAL_SETTINGS_PAGE_FAILED = 9;
	public static final int REQUEST_LOGIN_PAGE_FAILED = 8;
	public static final int REQUEST_CODE_GENERAL_ERROR = 3003;
	public static final int REQUEST_BANUSER = 9002;
	public static final int REQUEST_GET_MULTIPLE_PHOTO = 9001;
	public static final int REQUEST_SHOP_INTENT = 7;
	public static final int REQUEST_CODE_CROP_IMAGE = 2;
	public static final int REQUEST_CODE_GALLERY_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_CAMPUS_VERIFY = 6001;
	public static final int REQUEST_CODE_CAMPUS_VERIFY_FAIL = 6002;
	public static final int CAMPUS_CONNECT = 249;
	public static final int IMPORT_CONTACT = 248;
	public static final int REQUEST_CODE_SHOP_DETAIL = 13;
	public static final int REQUEST_FORREFRESH_GETINFOCAMPUS = 14;
	public static final int REQUEST_FORWARD_DONE = 15;
	public static final int REQUEST_CODE_PICK_IMAGE = 1;
	/**
	 * MAX_TIME_FREECALL and HTTP_TIMEOUT share the value 60000 but are separate constants, so
	 * either can change without the other.
	 */
	public static final int MAX_TIME_FREECALL = 60000;
	public static final int HTTP_TIMEOUT = 60000;

	public static final String KEY_MSISDN = "msisdn";
	public static final String KEY_CARRIER = "carrier";
	public static final String KEY_DATE = "date";
	public static final String KEY_LOGIN_PHONE_NUMBER = "login_phone_number";
	public static final String KEY_SIM_SN = "sim_sn";
	public static final String KEY_DATE_MENUS = "date_menus";
	public static final String KEY_MENUS_MORE = "menus_more";
	public static final String KEY_FIRST_CHOOSE_IMPORT = "first_choose_import";
	public static final String KEY_IMPORT_CONTACTS = "import_contacts";
	public static final String KEY_MOBILE_ACTIVATED = "mobile_activated";
	public static final String KEY_FREECALL_STATUS_ON = "free_call_status_is_on";
	public static final String KEY_SETTING_VIBRATE = "setting_vibrate";
	public static final String KEY_SETTING_SOUND = "setting_sound";
	public static final String KEY_LOADTHEME = "loadtheam";
	public static final String KEY_THEMENAME = "theam_name";
	public static final String KEY_ALL_REF_CHAT = "all_ref_chat";
	public static final String KEY_CAMERA_FLASH = "flash";
	public static final String KEY_FONT_SIZE = "font_size";
	public static final String KEY_LOG_DEVICE_MODEL = "log_device_model";
	public static final String KEY_LOG_FIRMWARE = "log_firmware";
	public static final String KEY_FORCEUPDATE = "forceupdate";
	public static final String KEY_VERSION = "version";
	public static final String KEY_ISFIRSTLAUNCH = "isFirstLaunch";
	public static final String KEY_CHAT_GM = "getgroupchat";
	public static final String KEY_CHAT_PM = "getchat";
	public static final String KEY_ENJOY_YOUTUBE_CONTENT = "enjoy_youtube_content";
	public static final String KEY_ENJOY_EXCLUSIVE_CONTENT = "enjoy_exclusive_content";
	public static final String KEY_ENJOY_TV = "enjoy_tv";
	public static final String KEY_SERVER_PORT = "chat_server_port";
	public static final String KEY_SERVER_IP = "chat_server_ip";
	public static final String KEY_MEMBER_GROUP_CHAT = "members_group_chat";
	public static final String KEY_CHAT_SESSION_ID = "get_session";
	public static final String KEY_PHOTOWALL_HOME = "photo_wall_home";
	public static final String KEY_GALLERY_PACKAGE = "gallery_package";

	public static final String KEY_SHOULD_SHOW_MORE_FRAMES = "should_show_more_frames";
	public static final String KEY_SHOULD_SHOW_MORE_STICKERS = "should_show_more_stickers";

	/**
	 * The positive and negative codes are each other's negation, 101 and -101, and neutral is 100,
	 * so no two of the three are equal.
	 */
	public static final int DIALOG_NUTRAL_CODE = 100;
	public static final int DIALOG_POSITIVE_CODE = 101;
	public static final int DIALOG_NEGATIVE_CODE = -101;

	public static final int RESULT_BACK_MOBILESETTING = 2008;

	public static final int RESULT_LEAVEGROUP = 2009;
	public static final int RESULT_CLEARHISTORY = 2010;
	public static final int RESULT_THEAM = 2011;
	public static final int BACK_TO_FRIENDFRAGMENT = 8;

	/**
	 * Orientation values are multiples of 90: portrait at 0 and 180, landscape at 90 and 270.
	 */
	public static final int ORIENT_PORT_UP = 0;
	public static final int ORIENT_PORT_UPSIDE_DOWN = 180;
	public static final int ORIENT_LAND_UPSIDE_DOWN = 90;
	public static final int ORIENT_LAND_UP = 270;

	/**
	 * Chat types run from 0 to 5 without gaps, so each type is a distinct small integer.
	 */
	public static final int CHAT_TYPE_MESSAGE = 0;
	public static final int CHAT_TYPE_STICKERE = 1;
	public static final int CHAT_TYPE_MUSIC = 2;
	public static final int CHAT_TYPE_TV = 3;
	public static final int CHAT_TYPE_PHOTO = 4;
	public static final int CHAT_TYPE_VIDEO = 5;

	public static final String KEY_GET_INFO = "get_info";
}
