package com.vellelia.mylife.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.vellelia.mylife.datamodels.CampusGetInfoData;

/**
 * App-wide settings of this build (the SPW flavour): service addresses, keys, feature switches,
 * storage paths, and a little state shared between screens.
 */
public class SharedInfo implements ProjectDirectory {

	/* ---------------- Build flavour ---------------- */

	/** The flavour of this build, one of the ProjectDirectory ids. */
	public static int SPAWN_ID = SPW;

	/*
	 * Feature switches. They stay plain statics, not constants, so a test can try another
	 * flavour's behaviour.
	 */
	// Login screen
	// In-app (campus style) registration; SPW_REGISTER only takes effect with it.
	public static boolean REGISTER_NATIVE = true;
	public static boolean SPW_REGISTER = true;
	public static boolean REGISTER_PUENKRU = false;
	public static boolean HIDE_REGISTER = false;

	// Enjoy tab
	public static boolean SPW_STORE = true;				// the music tab is the SPW store
	public static boolean MUZE_PLAYER = false;			// would cover the SPW store on the music tab
	public static boolean FILTER_TV = false;			// its search icon is wired only with MUZE_PLAYER
	public static boolean CATEGORY_EXCLUSIVE = false;	// its search icon is wired only with MUZE_PLAYER
	public static boolean EXCLUSIVE_CONTENT = true;
	public static boolean YOUTUBE_PLAYLIST_STORE = false;
	public static boolean TV_COMING_SOON_ENABLE = false;

	// Campus groups
	public static boolean GET_CAMPUS_INFO = true;
	public static boolean AUTO_CAMPUS_CONNECT = true;
	public static boolean SHOW_BT_MYCAMPUS_CONNECT = false;
	public static boolean CAMPUS_CONNECT_ENABLE = true;
	public static boolean NOT_CALL_SEARCH = false;

	// Friends and search
	public static boolean ADDFRIEND_RECOMMEND = true;
	public static boolean SEARCH_CAMPUS = true;
	public static boolean SEARCH_SHOW_DEFAULT = false;
	public static boolean HIDE_SMS = false;

	// Chat, More tab and settings
	public static boolean VOIP_ENABLE = true;
	public static boolean EXTRA_CHAT_MUSIC_HIDDEN = false;
	public static boolean EXTRA_CHAT_TV_HIDDEN = false;
	public static boolean MORE_CAMPUS = true;
	public static boolean THEMES_ENABLE = true;

	// Tracking
	public static boolean MUTI_TRACKING_GG_ANALYTIC = false;
	public static boolean MUTI_TRACKING_DATA_USAGE = false;

	/** Bundled look: 0 white, 1 default, 2 TU. */
	public static int THEME_APPLIED = 1;

	/**
	 * The campus root group, and the group this flavour joins on its own (AUTO_CAMPUS_CONNECT).
	 */
	public static int sRootGroup = 1;
	public static int sGroupId = 3;

	/* ---------------- Keys ---------------- */

	public static final String APP_ID = "YOUR_APP_ID";
	/**
	 * These final strings, APP_ID included, are compile-time constants copied into the classes
	 * that read them. Those classes need recompiling after a change.
	 */
	public static final String SECRET_KEY = "YOUR_SSO_SECRET";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String API_KEY_CAMPUS = "YOUR_CAMPUS_API_KEY";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String PUSH_APP_NAME = "YOUR_PUSH_APP_NAME";

	/* ---------------- Storage ---------------- */

	public static final String PROJECT_FOLDER_PATH = "myLife";

	/** Folders on external storage; both end with "/" because callers append names directly. */
	public static String PATH_STICKER = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + PROJECT_FOLDER_PATH + "/sticker/";
	/**
	 * PATH_STICKER and PATH_THEME are built once, when SharedInfo first loads, so a later change
	 * of storage is not seen. PROJECT_FOLDER_PATH also names SavingMedia's folder under Pictures,
	 * so renaming it moves that folder too.
	 */
	public static String PATH_THEME = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + PROJECT_FOLDER_PATH + "/theme/";

	/** The folder that receives the "pdf" download folder; it exists on return. */
	public static String GET_DOWNLOAD_PDF_FILE_PATH(Context context) {
		// This is null when shared storage is unavailable, and the app's internal files folder is
		// used then.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/* ---------------- Shared state ---------------- */

	public static String currentUserId;

	/**
	 * Theme: whether files under PATH_THEME are used, the applied "/<productId>/" folder, and the
	 * screen density theme bitmaps and sizes are scaled by.
	 */
	public static boolean load_theme = false;
	public static String theme_name = "";
	/**
	 * Read from the system resources when the class loads, so no Context is needed. It holds the
	 * density at that moment.
	 */
	public static float scale = Resources.getSystem().getDisplayMetrics().density;

	/** Camera rotation in degrees: 0, 90, 180 or 270. */
	public static int SCREEN_ORIENTATION = 0;

	/**
	 * Null until some caller assigns it, so readers check before use.
	 */
	public static CampusGetInfoData sCampusGetInfoData;

	public static boolean isShowPopupFoceUpdate = false;

	/** Counts as the server sends them; callers parse some of them, so they start at "0". */
	public static String friendsRequestTotal = "0";
	public static String totalFriendsRequest = "0";
	public static String totalRecord_friendsML = "0";
	public static String totalRecord_Name = "0";
	public static String totalResult_Name = "0";
	public static String totalRecord_Gender = "0";
	public static String totalResult_Gender = "0";

	/* ---------------- Sign-in and account (sso.example) ---------------- */

	public static final String URL_SSO_ADAPTER = "https://sso.example/api/adapter.php";
	public static final String URL_CHANGE_PASSWORD = "https://sso.example/api/changePassword.php";

	/* ---------------- Users, posts and push (api.app.example) ---------------- */

	public static final String URL_GET_PROFILE_BY_USERID = "http://api.app.example/users/profile.json";
	/**
	 * Base only: VoipHttpService appends "/users/mobile/voip.json" and
	 * "/users/mobile/voipstatus.json".
	 */
	public static final String URL_VOIP = "http://api.app.example";
	public static final String URL_RESET_USERID = "http://api.app.example/push/push.json";

	public static final String API_COMPOSER_STATUS = "http://api.app.example/status/status.json";
	public static final String API_COMPOSER_PHOTO = "http://api.app.example/photos/photos.json";
	public static final String API_COMPOSER_MEDIA = "http://api.app.example/media/media.json";
	public static final String API_COMPOSER_GET_LOCATION = "http://api.app.example/place/place.json";
	public static final String API_ADD_PLACE_CHECKIN = "http://api.app.example/place/checkin.json";
	public static final String API_COMPOSER_GET_LIFESTYLE = "http://api.app.example/category/category.json";

	/**
	 * Values go into the query as given, not URL-encoded, so callers pass text with no spaces, '&'
	 * or '='. For example, version "2.1" and osVersion "9" give
	 * "...&version=2.1&os_version=9&...".
	 */
	public static String GET_URL_FOCEUPDATE(String version, String osVersion, String device, String operator) {
		return "http://api.app.example/apps/version.json?platform=android&version=" + version
				+ "&os_version=" + osVersion + "&device=" + device + "&operator=" + operator;
	}

	/* ---------------- Web pages of the social site (api.social.example) ---------------- */

	public static String URL_PROFILE(String userId, String token) {
		// userId and token go in unencoded, unlike URL_MY_STUFF_PHOTOS, which encodes the token.
		// The same holds for the other web pages below.
		return "http://api.social.example/web/my_profile?user_id=" + userId + "&access_token=" + token;
	}

	/**
	 * Uses the uid parameter and the user_profile page, where URL_PROFILE uses user_id and
	 * my_profile.
	 */
	public static String URL_PROFILE_UID(String friendId, String token) {
		return "http://api.social.example/web/user_profile?uid=" + friendId + "&access_token=" + token;
	}

	public static String URL_SOCIAL(String userId, String token) {
		return "http://api.social.example/web/social?user_id=" + userId + "&access_token=" + token;
	}

	public static String URL_NOTIFICATION(String userId, String token) {
		return "http://api.social.example/web/notification?user_id=" + userId + "&access_token=" + token;
	}

	public static String URL_NOTIFICATION_SETTING(String userId, String token) {
		return "http://api.social.example/web/setting/notification?user_id=" + userId + "&access_token=" + token;
	}

	public static String URL_SOCIAL_SETTING(String userId, String token) {
		return "http://api.social.example/web/setting/social?user_id=" + userId + "&access_token=" + token;
	}

	public static String URL_GENERAL_SETTING_PRIVACY(String userId, String token) {
		return "http://api.social.example/web/setting/privacy?user_id=" + userId + "&access_token=" + token;
	}

	public static String URL_PAYMENT_SETTING(String userId, String token) {
		return "http://api.social.example/web/setting/payment?user_id=" + userId + "&access_token=" + token;
	}

	/** The token is URL-encoded here; callers catch the encoding failure. */
	public static String URL_MY_STUFF_PHOTOS(String userId, String token) throws UnsupportedEncodingException {
		return "http://api.social.example/web/mystuff/photos?user_id=" + userId + "&access_token="
				+ URLEncoder.encode(token, "UTF-8");
	}

	/**
	 * Same encoding as URL_MY_STUFF_PHOTOS. Java always supports UTF-8, so the checked exception
	 * is not thrown for this charset.
	 */
	public static String URL_MY_STUFF_CLIPS(String userId, String token) throws UnsupportedEncodingException {
		return "http://api.social.example/web/mystuff/clips?user_id=" + userId + "&access_token="
				+ URLEncoder.encode(token, "UTF-8");
	}

	/* ---------------- Chat lists (chat.service.example) ---------------- */

	public static String URL_PM_GROUP_By_Friend(String userId, String page) {
		// page is sent as text and nothing is encoded. For example, user 42 and page 2 give
		// "...&user_id=42&page=2".
		return "http://chat.service.example/pm2/?method=get_pm_by_friend&format=json&user_id=" + userId + "&page=" + page;
	}

	public static String URL_GET_GROUPS(String userId, String page) {
		return "http://chat.service.example/pm2/?method=get_group_chat_by_user&format=json&user_id=" + userId + "&page=" + page;
	}

	public static String URL_HIDE_PM_BY_FRIEND(String userId, String friendId) {
		return "http://chat.service.example/pm2/?method=hide_pm_by_friend&format=json&user_id=" + userId + "&friend_id=" + friendId;
	}

	/* ---------------- Pictures and uploads (upload.service.example) ---------------- */

	public static final String URL_UPLOAD_AVATAR = "http://upload.service.example/avatar/upload.php";
	public static final String API_GETKEYCDN = "http://upload.service.example/cdn/getkey.json";
	public static final String API_UPLOAD_CDN = "http://upload.service.example/cdn/upload.json";

	/** Picture URLs carry a query, since callers append "&timestamp=...". */
	public static String URL_AVATAR(String userId) {
		return "http://upload.service.example/avatar/avatar.php?user_id=" + userId + "&size=small";
	}

	public static String URL_AVATAR_LARGE(String id) {
		return "http://upload.service.example/avatar/avatar.php?user_id=" + id + "&size=large";
	}

	public static String URL_AVATAR_LARGE_NOCACHE(String userId) {
		// Each call adds the current milliseconds, so every URL differs and no cached copy matches
		// it. For example, id 7 at time t gives "...user_id=7&size=large&nocache=t".
		return URL_AVATAR_LARGE(userId) + "&nocache=" + System.currentTimeMillis();
	}

	/** A user's or a group's picture. */
	public static String URL_PROFILE_PIC(String id) {
		// Unlike URL_AVATAR, this takes id rather than user_id and has that one parameter only.
		// Appending "&timestamp=..." still gives a valid query.
		return "http://upload.service.example/avatar/picture.php?id=" + id;
	}

	/* ---------------- Feedback (report.service.example) ---------------- */

	public static final String API_FEEDBACK = "http://report.service.example/api/feedback";

	/* ---------------- Operator number (msisdn.example) ---------------- */

	public static final String URL_GET_MSISDN = "http://msisdn.example/services/msisdnServices/rest/?method=get_msisdn&format=json";

	/* ---------------- Enjoy, campus, stickers, themes and TV (api.service.example) ---------------- */

	public static final String URL_HMUSIC = "http://api.service.example/enjoy/music";
	public static final String URL_TRUE_ISERVICE = "http://api.service.example/web/iservice";

	public static final String API_TV = "http://api.service.example/tv/feed.json";
	/**
	 * The two campus TV feeds are easy to swap: API_TV_CAMPUS points at group_feed.json and
	 * API_CAMPUS_TV at feed.json.
	 */
	public static final String API_TV_CAMPUS = "http://api.service.example/campus/tv/group_feed.json";
	public static final String API_CAMPUS_TV = "http://api.service.example/campus/tv/feed.json";
	public static final String URL_YOUTUBE_PLAYLIST_STORE = "http://api.service.example/tv/playlist.json";

	public static final String API_CAMPUS_STICKER = "http://api.service.example/campus/sticker.json";
	public static final String API_CAMPUS_STICKER_ADD_ORDER = "http://api.service.example/campus/order.json";
	public static final String API_CAMPUS_THEME = "http://api.service.example/campus/theme.json";

	public static final String API_STUDENT_GET_INFO = "http://api.service.example/campus/student/info.json";
	public static final String API_STUDENT_VERIFY_EMAIL = "http://api.service.example/campus/student/verify_email.json";
	public static final String API_STUDENT_SEARCH = "http://api.service.example/campus/student/search.json";
	public static final String API_SEARCH_SUGGEST = "http://api.service.example/campus/student/suggest.json";
	public static final String API_CONTENT_SEARCH = "http://api.service.example/campus/content/search.json";
	public static final String API_CONTENT_CATEGORY = "http://api.service.example/campus/content/category.json";
	public static final String REGISTER_ACCESSTOKEN_CAMPUS = "http://api.service.example/campus/token/register.json";

	/** The same call as API_STUDENT_GET_INFO, with its parameters in the URL. */
	public static String URL_GET_INFO(String apiKey, String token) {
		// For example, apiKey k and token t give
		// "...info.json?apiKey=k&access_token=t&format=json". Neither value is encoded.
		return API_STUDENT_GET_INFO + "?apiKey=" + apiKey + "&access_token=" + token + "&format=json";
	}

	/**
	 * Campus web pages; the first four end in "access_token=" for the caller to append the token.
	 */
	public static final String CAMPUS_WEB_MORE_PRIVILEGE = "http://api.service.example/campus/web/privileges?access_token=";
	public static final String CAMPUS_WEB_MORE_ACTIVITIES = "http://api.service.example/campus/web/activities?access_token=";
	public static final String CAMPUS_WEB_MORE_PRESS = "http://api.service.example/campus/web/press?access_token=";
	public static final String CAMPUS_WEB_MORE_EXCLUSIVE = "http://api.service.example/campus/web/exclusive?access_token=";
	/**
	 * These last three have no access_token parameter and no query.
	 */
	public static final String CAMPUS_WEB_MORE_STORE = "http://api.service.example/campus/web/store";
	public static final String CAMPUS_WEB_MORE_EASYBUY = "http://api.service.example/campus/web/easybuy";
	public static final String CAMPUS_WEB_MORE_VPN = "http://api.service.example/campus/web/vpn";
}
