// The stub server's answers for the app's httpservices that act on the signed-in user: the profile and password
// (sso.example), friends' profiles, the mobile number, SMS notification and free call settings, push reset, posts
// to the photo wall, places, app version (api.app.example), avatars and CDN uploads (upload.service.example),
// feedback (report.service.example), chat groups and SMS (/pm2/ methods, on ApiEndpoints' groups) and connected
// social networks (api.social.example). All state is in memory.
package stubserver;

import static stubserver.ServiceEndpoints.accountByUid;
import static stubserver.ServiceEndpoints.data;
import static stubserver.ServiceEndpoints.ids;
import static stubserver.ServiceEndpoints.now;
import static stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(StubServer s) {
		s.route("sso.example", "/api/adapter.php", AccountEndpoints::ssoAdapter);
		s.route("sso.example", "/api/changePassword.php", AccountEndpoints::changePassword);
		String app = "api.app.example";
		s.route(app, "/users/profile.json", AccountEndpoints::profile);
		s.route(app, "/users/mobile/", AccountEndpoints::mobile);
		s.route(app, "/push/push.json", AccountEndpoints::resetPush);
		s.route(app, "/status/status.json", r -> post(r, "text", "msg", ""));
		s.route(app, "/photos/photos.json", r -> post(r, "photo", "desc", r.param("image_source")));
		s.route(app, "/media/media.json", r -> post(r, "video", "desc", r.param("file_source")));
		s.route(app, "/place/checkin.json", AccountEndpoints::checkIn);
		s.route(app, "/place/place.json", AccountEndpoints::places);
		s.route(app, "/category/category.json", r -> socialReply(map("result", data("social.json").getAsJsonObject().get("lifestyles"))));
		s.route(app, "/apps/version.json", AccountEndpoints::appVersion);
		s.route("upload.service.example", "/avatar/", AccountEndpoints::avatar);
		s.route("upload.service.example", "/cdn/", AccountEndpoints::cdn);
		s.route("report.service.example", "/api/feedback", AccountEndpoints::feedback);
		for (String method : new String[] {"get_session", "group_info", "group_members", "join_public_group", "update_group",
				"delete_group_msg", "send_pm_list"}) {
			ApiEndpoints.PM2.put(method, AccountEndpoints::chat);
		}
		s.route("api.social.example", "/social/connection.json", AccountEndpoints::socialConnections);
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Map<String, String[]> NAMES = new HashMap<String, String[]>(); // uid -> first, last name
	private static final Map<String, String> MOBILES = new HashMap<String, String>(); // uid -> activated msisdn
	private static final Map<String, String> MOBILE_OTPS = new HashMap<String, String>(); // msisdn -> otp
	private static final List<String> VALIDATED = new ArrayList<String>(); // msisdns whose OTP was right
	private static final Map<String, String> SMS_NOTIF = new HashMap<String, String>(); // uid -> "1" on, "2" off
	private static final Map<String, String> VOIP = new HashMap<String, String>(); // uid -> "on" / "off"
	private static final Map<String, String> PUSH = new HashMap<String, String>(); // udid -> user id
	private static final List<Map<String, Object>> ADDED_PLACES = new ArrayList<Map<String, Object>>();
	private static final Map<String, byte[]> PICTURES = new HashMap<String, byte[]>(); // uid -> avatar
	private static final Map<String, String> CDN_KEYS = new HashMap<String, String>(); // key -> service id
	private static final List<Map<String, String>> FEEDBACK = new ArrayList<Map<String, String>>();
	private static final Map<String, String> SESSIONS = new HashMap<String, String>(); // chat session id -> uid
	private static final Map<String, String> CLEARED = new HashMap<String, String>(); // group|user -> history cleared at
	private static final Map<String, List<Map<String, String>>> SMS = new HashMap<String, List<Map<String, String>>>();
	private static final Map<String, List<Map<String, Object>>> SOCIAL = new HashMap<String, List<Map<String, Object>>>();
	private static int nextId = 1;

	/** Forgets everything these endpoints keep. */
	public static synchronized void reset() {
		for (Map<?, ?> state : Arrays.<Map<?, ?>>asList(NAMES, MOBILES, MOBILE_OTPS, SMS_NOTIF, VOIP, PUSH, PICTURES,
				CDN_KEYS, SESSIONS, CLEARED, SMS, SOCIAL)) {
			state.clear();
		}
		VALIDATED.clear();
		ADDED_PLACES.clear();
		FEEDBACK.clear();
	}

	private static String newId() {
		return String.valueOf(nextId++);
	}

	private static String randomHex() {
		byte[] bytes = new byte[12];
		RANDOM.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** A field of a multipart body, or a plain parameter. */
	private static String field(Request r, Map<String, Object[]> parts, String name) {
		return parts.containsKey(name) ? new String((byte[]) parts.get(name)[1], StandardCharsets.UTF_8) : r.param(name);
	}

	private static byte[] file(Map<String, Object[]> parts, String name) {
		return parts.containsKey(name) ? (byte[]) parts.get(name)[1] : null;
	}

	// ------------------------------------------------------------------------------------------
	// Profile and password (sso.example), friends' profiles (api.app.example)
	// ------------------------------------------------------------------------------------------

	private static synchronized Reply ssoAdapter(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return Reply.json(map("code", "401", "description", "Unauthorized", "display_msg", ServiceEndpoints.BAD_TOKEN));
		}
		String[] names = NAMES.getOrDefault(account.uid, new String[] {"", ""});
		if (r.param("method").equals("update_profile_by_userid")) {
			if (!account.uid.equals(r.param("userid"))) {
				return Reply.json(map("code", "403", "description", "Forbidden", "display_msg", "This is not your profile."));
			}
			account.displayName = given(r, "display_name", account.displayName);
			account.gender = given(r, "gender", account.gender);
			account.birthday = given(r, "birthday", account.birthday);
			NAMES.put(account.uid, new String[] {given(r, "first_name", names[0]), given(r, "last_name", names[1])});
			return Reply.json(map("code", "200", "description", "OK", "display_msg", "Your profile was saved."));
		}
		return Reply.json(map("code", "200", "description", "OK", "data", map("userid", account.uid,
				"display", account.displayName, "first_name", names[0], "last_name", names[1], "birthday", account.birthday,
				"email", account.email, "gender", account.gender, "avatar", avatarUrl(account.uid),
				"mobile", account.mobile.isEmpty() ? "" : map("item", Collections.singletonList(account.mobile)))));
	}

	/** A field the request gives (the app leaves out unset ones), else the value it keeps. */
	private static String given(Request r, String name, String otherwise) {
		return r.query.containsKey(name) || r.form.containsKey(name) ? r.param(name) : otherwise;
	}

	/** Checks the old password (Base64) of the account named by the last field, then sets the new one. */
	private static synchronized Reply changePassword(Request r) {
		Account account = accountByUid(r.param("uid"));
		String oldPassword = decode(r.param("old_password"));
		String newPassword = decode(r.param("new_password"));
		if (account == null || account.password == null || !account.password.equals(oldPassword)) {
			return passwordError("3010", "Incorrect password.(3010)");
		}
		if (newPassword == null || newPassword.length() < 4) {
			return passwordError("3002", "The password must have at least 4 characters.(3002)");
		}
		account.password = newPassword;
		return Reply.json(map("rescode", "200", "dataReturn", map("status", "1", "uid", account.uid)));
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64.replaceAll("\\s", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Reply passwordError(String code, String text) {
		return Reply.json(map("rescode", "200", "dataReturn", map("status", "0",
				"error", map("code", code, "messages", map("th", text, "en", text)))));
	}

	private static String avatarUrl(String uid) {
		return "http://upload.service.example/avatar/avatar.php?user_id=" + uid + "&size=small";
	}

	/** GET users/profile.json?user_id=: another user's public profile. */
	private static Reply profile(Request r) {
		Account account = accountByUid(r.param("user_id"));
		if (account == null) {
			return Reply.json(map("code", "404", "description", "No user " + r.param("user_id")));
		}
		return Reply.json(map("user_id", account.uid, "display_name", account.displayName, "email", account.email,
				"gender", account.gender, "avatar", avatarUrl(account.uid),
				"link", "http://api.social.example/web/user_profile?uid=" + account.uid));
	}

	// ------------------------------------------------------------------------------------------
	// Mobile number, SMS notification, free call (users/mobile/*.json), push reset
	// ------------------------------------------------------------------------------------------

	private static Reply code(String code, String description) {
		return Reply.json(map("code", code, "description", description, "msg", description));
	}

	private static synchronized Reply mobile(Request r) {
		String call = r.path.substring("/users/mobile/".length());
		String msisdn = r.param("msisdn").trim();
		Account byToken = StubServer.accountForToken(r.param("access_token"));
		switch (call) {
			case "activated.json": {
				String mobile = MOBILES.get(r.param("user_id"));
				return mobile == null ? code("404", "No mobile number is activated.")
						: Reply.json(map("response", map("status", "1", "msisdn", mobile)));
			}
			case "otp.json":
				if (!msisdn.matches("\\+?[0-9]{9,15}")) {
					return code("400", "Invalid mobile number.");
				}
				MOBILE_OTPS.put(msisdn, String.format("%06d", RANDOM.nextInt(1000000)));
				return code("200", "The OTP was sent to " + msisdn + ".");
			case "validate_otp.json":
				if (!r.param("otp").trim().equals(MOBILE_OTPS.get(msisdn))) {
					return code("401", "The OTP is not correct.");
				}
				MOBILE_OTPS.remove(msisdn);
				VALIDATED.add(msisdn);
				return code("200", "OK");
			case "activate.json":
				if (!VALIDATED.remove(msisdn) || accountByUid(r.param("user_id")) == null) {
					return code("403", "Validate the number with an OTP first.");
				}
				MOBILES.put(r.param("user_id"), msisdn);
				return code("200", "OK");
			case "smsnotif_activate.json":
				if (msisdn.isEmpty() || !msisdn.equals(MOBILES.get(r.param("user_id")))) {
					return code("403", "Activate this mobile number first.");
				}
				SMS_NOTIF.put(r.param("user_id"), "2");
				return code("200", "OK");
			case "smsnotif.json":
			case "smsnotif_on.json":
			case "smsnotif_off.json": {
				if (byToken == null || !SMS_NOTIF.containsKey(byToken.uid)) {
					return code("403", "SMS notification is not activated.");
				}
				if (!call.equals("smsnotif.json")) {
					SMS_NOTIF.put(byToken.uid, call.equals("smsnotif_on.json") ? "1" : "2");
				}
				return Reply.json(map("code", "200", "status", SMS_NOTIF.get(byToken.uid)));
			}
			case "voip.json":
			case "voipstatus.json":
				if (byToken == null) {
					return Reply.json(401, map("code", "401", "description", ServiceEndpoints.BAD_TOKEN));
				}
				if (call.equals("voip.json") && !r.param("status").isEmpty()) {
					VOIP.put(byToken.uid, r.param("status").equals("on") ? "on" : "off");
				}
				return Reply.json(Collections.singletonList(map("user_id", byToken.uid,
						"voip_status", VOIP.getOrDefault(byToken.uid, "off"))));
			default:
				return Reply.json(404, map("code", "404", "description", "No call " + call));
		}
	}

	/** The OTP last sent to this number by users/mobile/otp.json and not yet used, or null. */
	public static synchronized String lastMobileOtp(String msisdn) {
		return MOBILE_OTPS.get(msisdn);
	}

	/** POST push.json method=resetUserID: the device no longer receives pushes for a user. */
	private static synchronized Reply resetPush(Request r) {
		if (r.param("udid").isEmpty()) {
			return code("400", "No device.");
		}
		PUSH.put(r.param("udid"), "");
		return code("200", "The device was reset.");
	}

	// ------------------------------------------------------------------------------------------
	// Posts, places, lifestyles, app version
	// ------------------------------------------------------------------------------------------

	private static Reply socialReply(Object data) {
		return Reply.json(map("response", map("status_code", "200", "data", data)));
	}

	/** POST a status (of its status_type, else type), photo or video to the poster's photo wall (ApiEndpoints' posts). */
	private static Reply post(Request r, String type, String textParam, String picture) {
		if (accountByUid(r.param("user_id")) == null) {
			return Reply.json(map("response", map("status_code", "404", "data", map("error", "No user " + r.param("user_id")))));
		}
		ApiEndpoints.Post post = ApiEndpoints.addPost(r.param("status_type").isEmpty() ? type : r.param("status_type"),
				r.param("user_id"), r.param(textParam), picture, r.param("privacy_id"), r.param("allow_comment"), r.param("cate_id"));
		return socialReply(map("id", post.id, "result", "success"));
	}

	/** POST addPlaceAndCheckIn: adds the place, then posts the check-in. */
	private static synchronized Reply checkIn(Request r) {
		if (r.param("place_name").isEmpty()) {
			return Reply.json(map("response", map("status_code", "400", "data", map("error", "No place name."))));
		}
		ADDED_PLACES.add(map("id", "u" + newId(), "place_type", "1", "channel_type", "mylife", "lat", r.param("lat"),
				"lon", r.param("lon"), "title", r.param("place_name"), "description", r.param("link_content")));
		return post(r, "location", "msg", "");
	}

	/** POST getPlaceWithEsri: the places within distance (metres) of lat, lon, nearest first. */
	private static synchronized Reply places(Request r) {
		double lat = Double.parseDouble(r.param("lat"));
		double lon = Double.parseDouble(r.param("lon"));
		double within = Double.parseDouble(r.param("distance").isEmpty() ? "1000" : r.param("distance"));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonElement p : data("social.json").getAsJsonObject().getAsJsonArray("places")) {
			Map<String, Object> place = new LinkedHashMap<String, Object>();
			p.getAsJsonObject().entrySet().forEach(e -> place.put(e.getKey(), e.getValue().getAsString()));
			all.add(place);
		}
		for (Map<String, Object> place : ADDED_PLACES) {
			all.add(new LinkedHashMap<String, Object>(place));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> place : all) {
			double dLat = Math.toRadians(Double.parseDouble((String) place.get("lat")) - lat);
			double dLon = Math.toRadians(Double.parseDouble((String) place.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
			double metres = 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
			if (metres <= within) {
				place.put("distance", String.valueOf(Math.round(metres)));
				rows.add(place);
			}
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
		return socialReply(map("rows", rows));
	}

	private static Reply appVersion(Request r) {
		JsonObject version = data("social.json").getAsJsonObject().getAsJsonObject("app_version");
		return Reply.json(map("app", map("description", version.get("description"), "version_ctrl", map(
				"minimum_version", version.get("minimum_version"), "update_endpoint", version.get("update_endpoint")))));
	}

	// ------------------------------------------------------------------------------------------
	// Avatars and group pictures, CDN uploads, feedback
	// ------------------------------------------------------------------------------------------

	/** POST avatar/upload.php (the token's own picture), GET avatar.php?user_id= and picture.php?id=. */
	private static synchronized Reply avatar(Request r) {
		if (r.path.endsWith("/upload.php")) {
			Map<String, Object[]> parts = ApiEndpoints.multipart(r);
			Account account = StubServer.accountForToken(field(r, parts, "access_token"));
			if (account == null || !account.uid.equals(field(r, parts, "userid")) || file(parts, "picture") == null) {
				return code("403", "Not your picture, or no picture.");
			}
			PICTURES.put(account.uid, file(parts, "picture"));
			return Reply.json(map("code", "200", "description", "OK", "url", avatarUrl(account.uid)));
		}
		byte[] picture = PICTURES.get(r.path.endsWith("/picture.php") ? r.param("id") : r.param("user_id"));
		return picture == null ? Reply.text(404, "no picture") : new Reply(200, "image/jpeg", picture);
	}

	/** GET cdn/getkey.json, POST cdn/upload.json (with a key getkey gave); the file is served from the uploads. */
	private static synchronized Reply cdn(Request r) {
		if (r.path.endsWith("/getkey.json")) {
			String key = randomHex();
			CDN_KEYS.put(key, r.param("service_id"));
			return Reply.json(map("code", "200", "data", map("key", key)));
		}
		Map<String, Object[]> parts = ApiEndpoints.multipart(r);
		if (CDN_KEYS.isEmpty() || field(r, parts, "apikey").isEmpty() || file(parts, "file") == null) {
			return Reply.json(403, map("code", "403", "description", "Ask for a key and send a file."));
		}
		return Reply.json(map("code", "200", "data", map("short_url",
				ApiEndpoints.store("upload.service.example", field(r, parts, "name"), file(parts, "file")))));
	}

	/** The feedback kept so far (each its form fields). */
	public static synchronized List<Map<String, String>> feedbackSent() {
		return new ArrayList<Map<String, String>>(FEEDBACK);
	}

	private static synchronized Reply feedback(Request r) {
		if (r.param("comment").trim().isEmpty()) {
			return code("400", "Please write a comment.");
		}
		FEEDBACK.add(new LinkedHashMap<String, String>(r.form));
		return code("200", "Thank you for your feedback.");
	}

	// ------------------------------------------------------------------------------------------
	// Chat (/pm2/ methods of MylifeChatHttpService): session, groups (ApiEndpoints' groups), SMS
	// ------------------------------------------------------------------------------------------

	/** The user the chat socket session (from get_session) belongs to, or null. */
	public static synchronized String sessionUser(String sessionId) {
		return SESSIONS.get(sessionId);
	}

	/** When the user last cleared the group's history (delete_group_msg), or null. */
	public static synchronized String historyClearedAt(String groupId, String userId) {
		return CLEARED.get(groupId + "|" + userId);
	}

	/** The messages sent to this mobile number by send_pm_list (sender, sender_displayname, type, msg, url). */
	public static synchronized List<Map<String, String>> smsTo(String msisdn) {
		return new ArrayList<Map<String, String>>(SMS.getOrDefault(msisdn, new ArrayList<Map<String, String>>()));
	}

	private static Reply chatReply(String code, String description) {
		return Reply.json(map("code", code, "description", description));
	}

	private static synchronized Reply chat(Request r) {
		Map<String, Object[]> parts = ApiEndpoints.multipart(r);
		String method = r.param("method");
		String userId = field(r, parts, "user_id");
		String groupId = field(r, parts, "group_id");
		if (method.equals("get_session")) {
			Account account = StubServer.accountForToken(r.param("access_token"));
			if (account == null) {
				return chatReply("401", ServiceEndpoints.BAD_TOKEN);
			}
			String session = randomHex();
			SESSIONS.put(session, account.uid);
			return Reply.json(map("code", "200", "session_id", session, "chat_server_ip", "chat.service.example",
					"chat_server_port", "8001"));
		}
		if (method.equals("send_pm_list")) {
			return sendPmList(r, userId);
		}
		if (method.equals("join_public_group") && ApiEndpoints.group(groupId) == null && !groupId.isEmpty()) {
			ApiEndpoints.addGroup(new ApiEndpoints.Group(groupId, groupId, "", "")); // an exclusive content's open room
		}
		ApiEndpoints.Group group = ApiEndpoints.group(groupId);
		if (group == null) {
			return chatReply("404", "No group " + groupId);
		}
		boolean room = group.ownerId.isEmpty();
		if (method.equals("join_public_group")) {
			if (!room || accountByUid(userId) == null) {
				return chatReply("403", "This group is not open to you.");
			}
			group.members.put(userId, "SSO");
			return chatReply("200", "ok");
		}
		if (!group.members.containsKey(userId) && !(room && method.equals("group_members"))) {
			return chatReply("403", "You are not in this group.");
		}
		if (method.equals("update_group")) {
			if (!field(r, parts, "group_name").isEmpty()) {
				group.name = field(r, parts, "group_name");
			}
			for (String id : ids(field(r, parts, "friend_list"))) {
				group.members.put(id, "SSO");
			}
			for (String id : ids(field(r, parts, "mobile_list"))) {
				group.members.put(id, "MOBILE");
			}
			for (String id : ids(field(r, parts, "remove_list"))) {
				if (!id.equals(group.ownerId)) {
					group.members.remove(id);
				}
			}
			if (file(parts, "photo") != null) {
				group.photo = ApiEndpoints.store("upload.service.example", "group" + group.id + ".jpg", file(parts, "photo"));
			}
		} else if (method.equals("delete_group_msg")) {
			CLEARED.put(group.id + "|" + userId, now());
			return chatReply("200", "ok");
		}
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<String, String> m : group.members.entrySet()) {
			Account account = m.getValue().equals("SSO") ? accountByUid(m.getKey()) : null;
			items.add(map("user_id", m.getKey(), "displayname", account == null ? m.getKey() : account.displayName,
					"user_type", m.getValue(), "status", "1", "join_date", group.created));
		}
		return Reply.json(map("code", "200", "description", "ok", "group_id", group.id,
				"group_name", group.name, "photo", group.photo, "owner_id", group.ownerId,
				"num_members", String.valueOf(group.members.size()), "group_create", group.created,
				"permission", room ? "public" : "private", "method", method, "execute_time", "0", "members", map("item", items)));
	}

	/** Sends the message or media URL as an SMS to each listed number; see smsTo. */
	private static Reply sendPmList(Request r, String userId) {
		if (accountByUid(userId) == null || ids(r.param("mobile_list")).isEmpty()) {
			return chatReply("400", "No sender or no mobile numbers.");
		}
		for (String msisdn : ids(r.param("mobile_list"))) {
			Map<String, String> sms = new LinkedHashMap<String, String>();
			sms.put("sender", userId);
			sms.put("sender_displayname", r.param("sender_displayname"));
			sms.put("type", r.param("media_type"));
			sms.put("msg", r.param("msg"));
			sms.put("url", r.param("media_url"));
			SMS.computeIfAbsent(msisdn, k -> new ArrayList<Map<String, String>>()).add(sms);
		}
		return chatReply("200", "ok");
	}

	// ------------------------------------------------------------------------------------------
	// Connected social networks (api.social.example)
	// ------------------------------------------------------------------------------------------

	/** Connects a social network (e.g. "facebook", "twitter") to a user, as the social settings page does. */
	public static synchronized void connectSocial(String uid, String snType, String snUserId) {
		SOCIAL.computeIfAbsent(uid, k -> new ArrayList<Map<String, Object>>()).add(map("id", newId(), "user_id", uid,
				"channel_id", "1", "create_date", now(), "last_update", now(), "sn_type", snType,
				"sn_user_id", snUserId, "sn_access_token", randomHex()));
	}

	private static synchronized Reply socialConnections(Request r) {
		if (accountByUid(r.param("user_id")) == null) {
			return Reply.json(map("code", "404", "description", "No user " + r.param("user_id")));
		}
		return Reply.json(map("code", "200", "datas",
				map("item", SOCIAL.getOrDefault(r.param("user_id"), new ArrayList<Map<String, Object>>()))));
	}
}
