// The social API behind com.vellelia.mylife.lib.api (ContactUtils, FriendsFragment, the search, add-friend, photo-wall,
// compose, group and chat screens): friends and friend requests, uploaded address books matched by mobile number,
// the photo wall (posts, feed, details, likes, comments, deletes), uploads served back, groups, private and group
// messages, abuse reports. The code names one service on several hosts (api.app/api.social/api.service,
// chat.service/chat.social/sv.chat.app, upload.service/upload.social, report.service/report.social), so each
// path is served on all of them from one state. Users are the sign-in service's accounts (StubServer).
// Other chat endpoints under /pm2/ add their method to PM2 instead of routing /pm2/ themselves.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.map;

public final class ApiEndpoints {

	private ApiEndpoints() {
	}

	/** /pm2/ handlers by their "method" parameter, on every chat host. */
	public static final Map<String, StubServer.Handler> PM2 = new ConcurrentHashMap<String, StubServer.Handler>();

	public static void register(StubServer s) {
		for (String host : new String[] {"api.app.example", "api.social.example", "api.service.example"}) {
			s.route(host, "/friends/friend.json", ApiEndpoints::friend);
			s.route(host, "/contacts/add_contact.json", ApiEndpoints::addContact);
			s.route(host, "/contacts/contacts.json", ApiEndpoints::contacts);
			s.route(host, "/wall/wall.json", ApiEndpoints::wall);
			s.route(host, "/content/content.json", ApiEndpoints::content);
			s.route(host, "/like/like.json", ApiEndpoints::like);
			s.route(host, "/comment/comment.json", ApiEndpoints::comment);
			s.route(host, "/post/post.json", ApiEndpoints::post);
			s.route(host, "/post/deletecontent.json", ApiEndpoints::deletePost);
		}
		s.route("member.social.example", "/api/proxyAPI.php", ApiEndpoints::checkMobileExist);
		for (String host : new String[] {"upload.service.example", "upload.social.example"}) {
			s.route(host, "/uploads/rest/", ApiEndpoints::upload);
			s.route(host, "/uploads/files/", ApiEndpoints::uploaded);
		}
		for (String host : new String[] {"report.service.example", "report.social.example"}) {
			s.route(host, "/api/report", ApiEndpoints::report);
		}
		for (String host : new String[] {"chat.service.example", "chat.social.example", "sv.chat.app.example"}) {
			s.route(host, "/pm2/", r -> PM2.containsKey(r.param("method")) ? PM2.get(r.param("method")).handle(r)
					: Reply.json(map("code", "400", "description", "Unknown method " + r.param("method"))));
		}
		PM2.put("createGroup", ApiEndpoints::createGroup);
		PM2.put("leaveGroup", ApiEndpoints::leaveGroup);
		PM2.put("send_pm", ApiEndpoints::sendPm);
		PM2.put("get_history_pm", ApiEndpoints::history);
		PM2.put("get_history_gm", ApiEndpoints::history);
	}

	// ------------------------------------------------------------------------------------------
	// State
	// ------------------------------------------------------------------------------------------

	public static final class Post {
		public final String id;
		public final String type; // "photo" (post.json), or the composer's "text", "photo", "video", "location", ...
		public final String userId;
		public final String description;
		public final String picture;
		public final String privacy;
		public final boolean allowComment;
		public final String category; // the lifestyle's cate_id, or ""
		public final String created;
		public final Set<String> likes = new LinkedHashSet<String>();
		public final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(); // newest first
		int views;

		Post(String id, String type, String userId, String description, String picture, String privacy, boolean allowComment,
				String category) {
			this.id = id;
			this.type = type;
			this.userId = userId;
			this.description = description;
			this.picture = picture;
			this.privacy = privacy;
			this.allowComment = allowComment;
			this.category = category;
			this.created = now();
		}
	}

	public static final class Group {
		public final String id;
		public String name;
		public final String ownerId; // "" for an open room of exclusive content, which anyone may join
		public String photo;
		public final String created = now();
		public final Map<String, String> members = new LinkedHashMap<String, String>(); // user id or mobile -> "SSO"/"MOBILE"

		Group(String id, String name, String ownerId, String photo) {
			this.id = id;
			this.name = name;
			this.ownerId = ownerId;
			this.photo = photo;
		}
	}

	private static final Map<String, Set<String>> FRIENDS = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> REQUESTS = new HashMap<String, Set<String>>(); // to -> from
	private static final Map<String, List<Map<String, Object>>> ADDRESS_BOOKS = new HashMap<String, List<Map<String, Object>>>();
	private static final List<Post> POSTS = new ArrayList<Post>(); // oldest first
	private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	private static final Map<String, Group> GROUPS = new LinkedHashMap<String, Group>();
	private static final Map<String, List<Map<String, Object>>> MESSAGES = new HashMap<String, List<Map<String, Object>>>(); // by ref
	private static final List<Map<String, String>> REPORTS = new ArrayList<Map<String, String>>();
	private static int nextId = 1;

	public static synchronized void reset() {
		FRIENDS.clear();
		REQUESTS.clear();
		ADDRESS_BOOKS.clear();
		POSTS.clear();
		FILES.clear();
		GROUPS.clear();
		MESSAGES.clear();
		REPORTS.clear();
	}

	public static synchronized boolean areFriends(String a, String b) {
		return set(FRIENDS, a).contains(b);
	}

	/** A friend request from one user to another; it makes them friends when the other had asked first. */
	public static synchronized void requestFriend(String from, String to) {
		if (set(REQUESTS, from).remove(to)) {
			set(FRIENDS, from).add(to);
			set(FRIENDS, to).add(from);
		} else if (!areFriends(from, to) && !from.equals(to)) {
			set(REQUESTS, to).add(from);
		}
	}

	public static synchronized Post post(String id) {
		for (Post post : POSTS) {
			if (post.id.equals(id)) {
				return post;
			}
		}
		return null;
	}

	/** Every post, oldest first (a copy). */
	public static synchronized List<Post> posts() {
		return new ArrayList<Post>(POSTS);
	}

	/** Adds a post to the photo wall (post.json's photos and the composer's posts alike); only allow_comment "0" closes comments. */
	static synchronized Post addPost(String type, String userId, String description, String picture, String privacy, String allowComment,
			String category) {
		Post post = new Post(newId(), type, userId, description, picture, privacy, !allowComment.equals("0"), category);
		POSTS.add(post);
		return post;
	}

	public static synchronized Group group(String id) {
		return GROUPS.get(id);
	}

	static synchronized Group addGroup(Group group) {
		GROUPS.put(group.id, group);
		return group;
	}

	/** The messages of "pm|lo-hi" (two user ids, in order) or "gm|groupId", oldest first. */
	public static synchronized List<Map<String, Object>> messages(String ref) {
		return MESSAGES.computeIfAbsent(ref, k -> new ArrayList<Map<String, Object>>());
	}

	/** Every room that holds messages ("pm|lo-hi" or "gm|groupId"). */
	public static synchronized List<String> refs() {
		return new ArrayList<String>(MESSAGES.keySet());
	}

	public static synchronized List<Group> groups() {
		return new ArrayList<Group>(GROUPS.values());
	}

	public static synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(REPORTS);
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(key, k -> new LinkedHashSet<String>());
	}

	private static String newId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static Account byMobile(String mobile) {
		Account account = mobile.isEmpty() ? null : StubServer.account(mobile);
		return account != null && account.mobile.equals(mobile) ? account : null;
	}

	private static Reply unauthorized() {
		return Reply.json(401, map("error", "Invalid or expired access token."));
	}

	// ------------------------------------------------------------------------------------------
	// Friends: GET type=my|request|suggest|search|status, POST type=add|accept|ignore
	// ------------------------------------------------------------------------------------------

	private static synchronized Reply friend(Request r) throws Exception {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		String type = r.param("type");
		if (r.method.equals("POST")) {
			String other = r.param("user_id");
			if (StubServer.accountByUid(other) == null) {
				return Reply.json(map("error", "No such user " + other));
			}
			if (type.equals("add")) {
				requestFriend(me.uid, other);
				return Reply.json(map("user_id", me.uid, "friend_id", other, "id", newId(), "channel_id", "1",
						"channel_type", "mylife", "status", areFriends(me.uid, other) ? "friend" : "request"));
			}
			boolean asked = set(REQUESTS, me.uid).contains(other);
			if (type.equals("accept")) {
				if (asked) {
					requestFriend(me.uid, other);
				}
				return Reply.json(map("user_id", me.uid, "friend_id", other, "channel_id", "1", "channel_type", "mylife",
						"acceptFriend", asked));
			}
			if (type.equals("ignore")) {
				set(REQUESTS, me.uid).remove(other);
				return Reply.json(map("user_id", me.uid, "friend_id", other, "ignoreFriendRequest", asked));
			}
			return Reply.json(map("error", "Unknown type " + type));
		}
		if (type.equals("status")) {
			String other = r.param("user_id");
			return Reply.json(map("is_friend", areFriends(me.uid, other), "you_requested", set(REQUESTS, other).contains(me.uid),
					"friend_requested", set(REQUESTS, me.uid).contains(other)));
		}
		List<Account> found = new ArrayList<Account>();
		if (type.equals("my") || type.equals("request")) {
			for (String uid : set(type.equals("my") ? FRIENDS : REQUESTS, me.uid)) {
				found.add(StubServer.accountByUid(uid));
			}
		} else if (type.equals("suggest")) {
			// friends of friends first, then everyone else who is not a friend yet
			for (String friend : set(FRIENDS, me.uid)) {
				for (String uid : set(FRIENDS, friend)) {
					found.add(StubServer.accountByUid(uid));
				}
			}
			found.addAll(StubServer.accounts());
			found.removeIf(a -> a == null || a.uid.equals(me.uid) || areFriends(me.uid, a.uid));
			found = new ArrayList<Account>(new LinkedHashSet<Account>(found));
		} else if (type.equals("search")) {
			for (Account a : StubServer.accounts()) {
				if (!a.uid.equals(me.uid) && matches(a, r)) {
					found.add(a);
				}
			}
		} else {
			return Reply.json(map("error", "Unknown type " + type));
		}
		int limit = Integer.parseInt(r.param("limit"));
		int from = Math.min(found.size(), (Integer.parseInt(r.param("page")) - 1) * limit);
		List<Object> data = new ArrayList<Object>();
		for (Account a : found.subList(from, Math.min(found.size(), from + limit))) {
			data.add(map("user_id", a.uid, "display_name", a.displayName, "name", a.displayName, "email", a.email,
					"gender", a.gender, "avatar", "http://upload.service.example/avatar/avatar.php?user_id=" + a.uid + "&size=small",
					"link", "http://api.social.example/web/user_profile?uid=" + a.uid, "created_time", "", "updated_time", "",
					"is_friend", areFriends(me.uid, a.uid), "is_request", set(REQUESTS, a.uid).contains(me.uid),
					"friend_requested", set(REQUESTS, me.uid).contains(a.uid)));
		}
		return Reply.json(map("total_record", String.valueOf(found.size()), "total_result", String.valueOf(data.size()), "data", data));
	}

	/** Search by name (display name, user name or id), gender (1 female, 2 male) and age range, or e-mail. */
	private static boolean matches(Account a, Request r) {
		if (!r.param("email").isEmpty()) {
			return a.email.equalsIgnoreCase(r.param("email"));
		}
		if (!r.param("filter_value").isEmpty()) {
			String value = r.param("filter_value").toLowerCase(Locale.ROOT);
			return a.displayName.toLowerCase(Locale.ROOT).contains(value) || a.username.toLowerCase(Locale.ROOT).contains(value)
					|| a.uid.equals(value);
		}
		String gender = a.gender.toLowerCase(Locale.ROOT);
		boolean female = gender.equals("1") || gender.startsWith("f");
		boolean male = gender.equals("2") || gender.startsWith("m");
		if (!(r.param("gender").equals("1") ? female : r.param("gender").equals("2") && male) || a.birthday.length() < 4) {
			return false;
		}
		int age = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(new Date())) - Integer.parseInt(a.birthday.substring(0, 4));
		return age >= Integer.parseInt(r.param("age_min")) && age <= Integer.parseInt(r.param("age_max"));
	}

	/** GET member.social.example/api/proxyAPI.php?method=checkMobileExist&mobile=... */
	private static Reply checkMobileExist(Request r) {
		Account account = byMobile(r.param("mobile"));
		return Reply.json(map("dataReturn", account == null ? map("uid", "", "status", "0", "register_by_app", "")
				: map("uid", account.uid, "status", "1", "register_by_app", "mylife")));
	}

	// ------------------------------------------------------------------------------------------
	// Address book: the device's contacts uploaded as text, given back with their numbers matched to users
	// ------------------------------------------------------------------------------------------

	/** POST add_contact.json: user_id, mobile, device_uid, contact (header lines "#...", then name||id||nick||phones||addresses||emails||ims). */
	private static synchronized Reply addContact(Request r) {
		List<Map<String, Object>> book = new ArrayList<Map<String, Object>>();
		for (String line : r.param("contact").split("\n")) {
			String[] fields = line.split("\\|\\|", -1);
			if (line.startsWith("#") || fields.length < 6) {
				continue;
			}
			List<String> phones = new ArrayList<String>();
			for (JsonElement phone : JsonParser.parseString(fields[3]).getAsJsonArray()) {
				phones.add(phone.getAsJsonObject().get("number").getAsString());
			}
			List<String> emails = new ArrayList<String>();
			for (JsonElement email : JsonParser.parseString(fields[5]).getAsJsonArray()) {
				emails.add(email.getAsJsonObject().get("email").getAsString());
			}
			book.add(map("name", fields[0], "contact_id", fields[1], "nick", fields[2], "phones", phones, "emails", emails));
		}
		ADDRESS_BOOKS.put(r.param("user_id"), book);
		return Reply.json(map("message", "Saved " + book.size() + " contacts."));
	}

	/** GET contacts.json?user_id&mobile&device_uid: the uploaded book, each number with the user registered to it. */
	private static synchronized Reply contacts(Request r) {
		List<Object> data = new ArrayList<Object>();
		List<Map<String, Object>> book = ADDRESS_BOOKS.get(r.param("user_id"));
		for (Map<String, Object> contact : book == null ? new ArrayList<Map<String, Object>>() : book) {
			List<Object> phones = new ArrayList<Object>();
			for (Object number : (List<?>) contact.get("phones")) {
				Account user = byMobile(String.valueOf(number).replaceAll("[^0-9+]", ""));
				phones.add(map("type", "mobile", "number", number, "sso_id", user == null ? "" : user.uid,
						"display_name", user == null ? "" : user.displayName, "voip_no", "", "sso_checking", user == null ? "0" : "1",
						"operator", "", "map_oper", ""));
			}
			data.add(map("id", r.param("user_id") + "-" + contact.get("contact_id"), "contact_id", contact.get("contact_id"),
					"photo_id", "", "title", "", "first_name", contact.get("name"), "last_name", "", "middle_name", "", "suffix", "",
					"company", "", "department", "", "job_title", contact.get("nick"), "birthday", "", "notes", "", "address", new ArrayList<Object>(),
					"display_name", contact.get("name"), "friendId", "", "avatar", "", "phone", phones, "emails", contact.get("emails")));
		}
		return Reply.json(map("data", data));
	}

	// ------------------------------------------------------------------------------------------
	// Photo wall
	// ------------------------------------------------------------------------------------------

	private static boolean canSee(Account viewer, Post post) {
		return post.userId.equals(viewer.uid) || post.privacy.equals("1") || areFriends(viewer.uid, post.userId);
	}

	private static Map<String, Object> user(String uid) throws Exception {
		Account a = StubServer.accountByUid(uid);
		String name = a == null ? uid : a.displayName;
		return map("user_id", uid, "name", name, "display_name", name, "link", "http://api.social.example/web/user_profile?uid=" + uid,
				"avatar", "http://upload.service.example/avatar/avatar.php?user_id=" + uid + "&size=small");
	}

	private static Map<String, Object> feedItem(Post post, Account viewer) throws Exception {
		return map("id", post.id, "from", user(post.userId), "to", user(post.userId), "message", post.description, "tags", "",
				"pictures", map("thumbnail", post.picture, "full_size", post.picture), "link", "", "type", post.type,
				"created_time", post.created, "updated_time", post.created,
				"comments", map("count", post.comments.size(), "data", post.comments.subList(0, Math.min(3, post.comments.size()))),
				"likes", map("count", String.valueOf(post.likes.size())), "shares", map("count", "0"),
				"is_like", post.likes.contains(viewer.uid), "channel_type", "mylife");
	}

	/** POST post.json: a photo (its uploaded address in "picture") with a description. */
	private static synchronized Reply post(Request r) {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null || !me.uid.equals(r.param("user_id"))) {
			return unauthorized();
		}
		Post post = addPost("photo", me.uid, r.param("description"), r.param("picture"), r.param("privacy"), r.param("allow_comment"),
				r.param("cate_id"));
		return Reply.json(map("user_id", me.uid, "user_id_post", me.uid, "cate_id", post.category, "sub_cate_id", r.param("sub_cate_id"),
				"content_group", "photo", "title", "", "desc", post.description, "album_id", me.uid, "image_name", post.picture,
				"status", "1", "privacy_id", post.privacy, "tags", r.param("tag"), "allow_comment", post.allowComment ? "1" : "0",
				"place_id", "", "channel_id", "1", "channel_type", "mylife", "create_date", post.created, "update_date", post.created,
				"ip", r.param("client_ip"), "share_content", r.param("share"), "id", post.id, "image_preview_path", post.picture,
				"theone_link", "", "image_thumb_125x125", post.picture, "image_thumb_315x220", post.picture, "type", "photo",
				"lat", "0", "lon", "0", "view_count", "0"));
	}

	/** GET wall.json?type=home&user_id&start: the user's and their friends' posts, newest first, 20 at a time. */
	private static synchronized Reply wall(Request r) throws Exception {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		List<Object> data = new ArrayList<Object>();
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			Post post = POSTS.get(i);
			if (post.userId.equals(me.uid) || areFriends(me.uid, post.userId)) {
				data.add(feedItem(post, me));
			}
		}
		int start = Math.min(data.size(), Integer.parseInt(r.param("start")));
		return Reply.json(map("data", data.subList(start, Math.min(data.size(), start + Integer.parseInt(r.param("limit"))))));
	}

	/** GET content.json?type=photo&id: one post with its place among its owner's photos. */
	private static synchronized Reply content(Request r) throws Exception {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		Post post = post(r.param("id"));
		if (post == null || !canSee(me, post)) {
			return Reply.json(map("error", "No such photo " + r.param("id")));
		}
		post.views++;
		List<Post> album = new ArrayList<Post>();
		for (Post p : POSTS) {
			if (p.userId.equals(post.userId) && canSee(me, p)) {
				album.add(p);
			}
		}
		int at = album.indexOf(post);
		Map<String, Object> item = feedItem(post, me);
		item.put("album_id", post.userId);
		item.put("view_count", String.valueOf(post.views));
		item.put("allow_post_comment", post.allowComment ? "1" : "0");
		item.put("pagination", map("current", String.valueOf(at + 1), "total", String.valueOf(album.size())));
		item.put("prev_photo", at > 0 ? photo(album.get(at - 1)) : map());
		item.put("next_photo", at + 1 < album.size() ? photo(album.get(at + 1)) : map());
		return Reply.json(item);
	}

	private static Map<String, Object> photo(Post p) {
		return map("id", p.id, "album_id", p.userId, "message", p.description, "pictures", map("thumbnail", p.picture, "full_size", p.picture),
				"view_count", String.valueOf(p.views), "created_time", p.created, "updated_time", p.created);
	}

	/** POST like.json likes a photo, DELETE takes the like back. */
	private static synchronized Reply like(Request r) {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		Post post = post(r.param("id"));
		if (post == null || !canSee(me, post)) {
			return Reply.json(map("error", "No such photo " + r.param("id")));
		}
		if (r.method.equals("DELETE")) {
			post.likes.remove(me.uid);
			return Reply.json(map("data", map("user_id", me.uid)));
		}
		post.likes.add(me.uid);
		return Reply.json(map("id", post.id + "-" + me.uid, "user_id", me.uid, "ref_type", "photo", "ref_id", post.id, "status", "1"));
	}

	/** GET comment.json?id&start&limit lists a photo's comments, newest first; POST adds one. */
	private static synchronized Reply comment(Request r) throws Exception {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		Post post = post(r.param("id"));
		if (post == null || !canSee(me, post)) {
			return Reply.json(map("error", "No such photo " + r.param("id")));
		}
		if (r.method.equals("POST")) {
			if (!post.allowComment) {
				return Reply.json(map("error", "Comments are closed."));
			}
			Map<String, Object> comment = user(me.uid);
			comment.put("id", newId());
			comment.put("message", r.param("message"));
			comment.put("is_like", false);
			comment.put("created_time", now());
			post.comments.add(0, comment);
			return Reply.json(comment);
		}
		int start = Math.min(post.comments.size(), Integer.parseInt(r.param("start")));
		return Reply.json(map("count", post.comments.size(),
				"data", post.comments.subList(start, Math.min(post.comments.size(), start + Integer.parseInt(r.param("limit"))))));
	}

	/** DELETE deletecontent.json: the owner deletes a post. */
	private static synchronized Reply deletePost(Request r) {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return unauthorized();
		}
		Post post = post(r.param("id"));
		if (post == null || !post.userId.equals(me.uid)) {
			return Reply.json(map("error", "You cannot delete " + r.param("id")));
		}
		POSTS.remove(post);
		return Reply.json(map("data", map("type", r.param("type"), "id", post.id)));
	}

	// ------------------------------------------------------------------------------------------
	// Uploads (the reply body is the stored file's address) and reports
	// ------------------------------------------------------------------------------------------

	/** Multipart parts by name: filename (null for a text field) and bytes. */
	static Map<String, Object[]> multipart(Request r) {
		Map<String, Object[]> parts = new HashMap<String, Object[]>();
		String type = String.valueOf(r.headers.getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "");
		for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			String filename = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
			String content = part.substring(end + 4, part.length() - 2);
			parts.put(name, new Object[] {filename, content.getBytes(StandardCharsets.ISO_8859_1)});
		}
		return parts;
	}

	static synchronized String store(String host, String filename, byte[] bytes) {
		String path = "/uploads/files/" + newId() + "/" + filename;
		FILES.put(path, bytes);
		return "http://" + host + path;
	}

	/** POST /uploads/rest/ (multipart): part picture, vdo (method=save_vdo) or audio (method=save_audio). */
	private static Reply upload(Request r) {
		Map<String, Object[]> parts = multipart(r);
		String field = r.param("method").equals("save_vdo") || text(parts, "method").equals("save_vdo") ? "vdo"
				: text(parts, "method").equals("save_audio") ? "audio" : "picture";
		Object[] file = parts.get(field);
		if (file == null || file[0] == null || text(parts, "user_id").isEmpty()) {
			return Reply.text(400, "no " + field + " file");
		}
		return Reply.text(200, store(r.host, (String) file[0], (byte[]) file[1]));
	}

	private static String text(Map<String, Object[]> parts, String name) {
		Object[] part = parts.get(name);
		return part == null || part[0] != null ? "" : new String((byte[]) part[1], StandardCharsets.UTF_8);
	}

	private static synchronized Reply uploaded(Request r) {
		byte[] bytes = FILES.get(r.path);
		return bytes == null ? Reply.text(404, "no file " + r.path) : new Reply(200, "application/octet-stream", bytes);
	}

	/** POST /api/report (with an Authorization header): app, report_by, report_on, reason. */
	private static synchronized Reply report(Request r) {
		if (r.headers.getFirst("Authorization") == null) {
			return Reply.json(401, map("message", "Unauthorized"));
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String key : new String[] {"app", "report_by", "report_on", "reason"}) {
			report.put(key, r.param(key));
		}
		REPORTS.add(report);
		return Reply.json(map("message", "Report " + REPORTS.size() + " received."));
	}

	// ------------------------------------------------------------------------------------------
	// Chat (/pm2/): groups and messages
	// ------------------------------------------------------------------------------------------

	/** createGroup: user_id, group_name, sender_displayname, friend_list "a,b,", mobile_list, multipart photo. */
	private static synchronized Reply createGroup(Request r) {
		Object[] photo = multipart(r).get("photo");
		Group group = addGroup(new Group(newId(), r.param("group_name"), r.param("user_id"),
				photo == null ? "" : store("upload.service.example", (String) photo[0], (byte[]) photo[1])));
		group.members.put(group.ownerId, "SSO");
		for (String friend : r.param("friend_list").split(",")) {
			if (!friend.isEmpty()) {
				group.members.put(friend, "SSO");
			}
		}
		for (String mobile : r.param("mobile_list").split(",")) {
			if (!mobile.isEmpty()) {
				group.members.put(mobile, "MOBILE");
			}
		}
		return Reply.json(map("code", 200, "description", "ok", "photo", group.photo, "group_id", group.id));
	}

	private static synchronized Reply leaveGroup(Request r) {
		Group group = GROUPS.get(r.param("group_id"));
		if (group == null || group.members.remove(r.param("user_id")) == null) {
			return Reply.json(map("description", "not a member"));
		}
		return Reply.json(map("description", "ok"));
	}

	private static String pmRef(String a, String b) {
		return a.compareTo(b) < 0 ? "pm|" + a + "-" + b : "pm|" + b + "-" + a;
	}

	/** send_pm: user_id, friend_id, sender_displayname, msg or media_type/media_url[/media_surl]. */
	private static synchronized Reply sendPm(Request r) {
		String id = newId();
		long time = System.currentTimeMillis();
		messages(pmRef(r.param("user_id"), r.param("friend_id"))).add(map("action_type", "send_pm", "msg_id", id,
				"sender_id", r.param("user_id"), "sender_type", "SSO", "sender_displayname", r.param("sender_displayname"),
				"receiver_id", r.param("friend_id"), "receiver_type", "SSO", "datetime", now(), "timestamp", String.valueOf(time),
				"subject", "", "msg", r.param("msg"), "media_type", r.param("media_type"), "media_url", r.param("media_url"),
				"channel", r.param("channel"), "ref", pmRef(r.param("user_id"), r.param("friend_id"))));
		return Reply.json(map("code", "200", "description", "ok", "execute_time", "0", "method", "send_pm", "log_prefix", "pm", "pm_id", id));
	}

	/** get_history_pm (friend_id) / get_history_gm (group_id): how many messages there are before timestamp. */
	private static synchronized Reply history(Request r) {
		boolean gm = r.param("method").equals("get_history_gm");
		String ref = gm ? "gm|" + r.param("group_id") : pmRef(r.param("user_id"), r.param("friend_id"));
		boolean allowed = !gm || (GROUPS.containsKey(r.param("group_id")) && GROUPS.get(r.param("group_id")).members.containsKey(r.param("user_id")));
		long before = r.param("timestamp").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("timestamp"));
		List<String> times = new ArrayList<String>();
		for (Map<String, Object> message : allowed ? messages(ref) : new ArrayList<Map<String, Object>>()) {
			if (Long.parseLong((String) message.get("timestamp")) < before) {
				times.add((String) message.get("timestamp"));
			}
		}
		return Reply.json(map("code", allowed ? "200" : "403", "description", allowed ? "ok" : "not a member", "action_type", "history",
				"history_count", times.size(), "min_timestamp", times.isEmpty() ? "" : times.get(0),
				"max_timestamp", times.isEmpty() ? "" : times.get(times.size() - 1), "ref", ref, "log_prefix", gm ? "gm" : "pm",
				"method", r.param("method"), "execute_time", "0"));
	}
}
