// The More area's part of the stub server: the web pages of api.social.example/web/ (the MyLife Social feed, paged;
// notifications; My Stuff photos and clips; the settings pages; my profile and another user's), built from ApiEndpoints'
// posts; the iService page (api.service.example/web/iservice) and the More grid's campus web pages on
// api.service.example/campus/web/ (privileges, activities, press, ...); theme packs on
// static.example (/pack/t<id>.zip: the images the themed widgets read, by their drawable names); which accounts the
// store's billing counts as paid (the order endpoint, ServiceEndpoints.addOrder, answers unpaid for the others); the
// pictures of sticker packs that the sticker shop and chat sticker messages (stickerUrl) point at; and a password check
// for tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class MoreEndpoints {

	private MoreEndpoints() {
	}

	/** The drawables a theme pack replaces; each image is THEME_WIDTH x THEME_HEIGHT. */
	static final String[] THEMED = {"icon_more_settings", "icon_more_mystuff", "icon_games", "bt_blank_act", "bt_blank_inact",
			"bg_nav"};
	public static final int THEME_WIDTH = 37;
	public static final int THEME_HEIGHT = 23;

	private static final Set<String> PAID = new HashSet<String>(); // uids whose orders the billing accepts

	static void register(StubServer s) {
		s.route("static.example", "/pack/t", MoreEndpoints::themePack);
		s.route("api.social.example", "/web/", MoreEndpoints::web);
		s.route("static.example", "/sharemedia/mylifechat/sticker/", MoreEndpoints::stickerPicture);
		s.route("static.example", "/sticker/", MoreEndpoints::shopPicture);
		s.route("api.service.example", "/campus/web/", MoreEndpoints::campusPage);
		s.route("api.service.example", "/web/iservice", r -> page("iService", "<p>Help with your account, bills and services.</p>"));
	}

	static synchronized void reset() {
		PAID.clear();
	}

	/** The store's billing accepts this account's orders from now on. */
	public static synchronized void markPaid(String uid) {
		PAID.add(uid);
	}

	static synchronized boolean isPaid(String uid) {
		return PAID.contains(uid);
	}

	/** Keeps a file among the uploads, as an upload would; returns its URL. */
	public static String storeUpload(String name, byte[] bytes) {
		return ApiEndpoints.store("upload.service.example", name, bytes);
	}

	/** Whether the account's password is now this one. */
	public static boolean hasPassword(String username, String password) {
		StubServer.Account account = StubServer.account(username);
		return account != null && password.equals(account.password);
	}

	/** The picture of a chat sticker message's msg "<name>", a file of its pack ("<product id>_<n>" in the stub's packs). */
	public static String stickerUrl(String msg) {
		return "http://static.example/sharemedia/mylifechat/sticker/" + msg.replaceAll("^<|>$", "") + ".png";
	}

	/** GET /sharemedia/mylifechat/sticker/<name>.png: that file of the pack /pack/<product id>.zip. */
	private static Reply stickerPicture(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		return packFile(name.split("_")[0], name);
	}

	/** GET /sticker/<product id>/icon.png or preview.png (stickers.json): the pack's tab icon or its first sticker. */
	private static Reply shopPicture(Request r) throws Exception {
		String[] path = r.path.split("/");
		return packFile(path[2], path[3].equals("icon.png") ? "_tab.png" : path[2] + "_1.png");
	}

	private static Reply packFile(String productId, String name) throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ServiceEndpoints.packZip(productId)))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().equals(name)) {
					return new Reply(200, "image/png", zip.readAllBytes());
				}
			}
		}
		return Reply.text(404, "No sticker " + name);
	}

	/** GET /pack/t<id>.zip: the theme's images, coloured after its id. */
	private static Reply themePack(Request r) throws Exception {
		String id = r.path.substring("/pack/".length()).replace(".zip", "");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : THEMED) {
				BufferedImage image = new BufferedImage(THEME_WIDTH, THEME_HEIGHT, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < THEME_WIDTH; x++) {
					for (int y = 0; y < THEME_HEIGHT; y++) {
						image.setRGB(x, y, 0xffffff & id.hashCode());
					}
				}
				zip.putNextEntry(new ZipEntry(name + ".png"));
				ImageIO.write(image, "png", zip);
				zip.closeEntry();
			}
		}
		return new Reply(200, "application/zip", bytes.toByteArray());
	}

	// ------------------------------------------------------------------------------------------
	// Web pages (api.social.example/web/<page>?user_id&access_token)
	// ------------------------------------------------------------------------------------------

	static final int FEED_PAGE = 10;

	private static String escape(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String name(String uid) {
		StubServer.Account account = StubServer.accountByUid(uid);
		return account == null ? uid : account.displayName;
	}

	/** lifestyles: social.json's, which name the post's category. */
	private static String postHtml(ApiEndpoints.Post post, JsonArray lifestyles) {
		StringBuilder html = new StringBuilder("<div class=\"post\" id=\"post" + post.id + "\" data-type=\"" + post.type + "\">");
		html.append("<b>").append(escape(name(post.userId))).append("</b> <p>").append(escape(post.description)).append("</p>");
		if (!post.picture.isEmpty()) {
			html.append("<img src=\"").append(escape(post.picture)).append("\"/>");
		}
		for (JsonElement lifestyle : lifestyles) {
			if (lifestyle.getAsJsonObject().get("cate_id").getAsString().equals(post.category)) { // the post's lifestyle, by name
				html.append("<span class=\"category\">").append(escape(lifestyle.getAsJsonObject().get("name").getAsString()))
						.append("</span>");
			}
		}
		html.append("<span class=\"likes\">").append(post.likes.size()).append("</span>");
		html.append("<span class=\"comments\">").append(post.comments.size()).append("</span></div>");
		return html.toString();
	}

	private static Reply page(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A user's profile page: my_profile, and user_profile for another user. */
	private static Reply profilePage(StubServer.Account user) {
		return page(user.displayName, "<p class=\"uid\">" + escape(user.uid) + "</p>");
	}

	private static Reply web(Request r) {
		StubServer.Account me = StubServer.accountForToken(r.param("access_token"));
		if (me != null && r.path.equals("/web/user_profile")) { // another user's profile, for any signed-in viewer
			StubServer.Account user = StubServer.accountByUid(r.param("uid"));
			return user == null ? new Reply(404, "text/html; charset=utf-8", "<html><body>No such user.</body></html>".getBytes())
					: profilePage(user);
		}
		if (me == null || !me.uid.equals(r.param("user_id"))) {
			return new Reply(401, "text/html; charset=utf-8", "<html><body>Please sign in again.</body></html>".getBytes());
		}
		String which = r.path.substring("/web/".length());
		String self = "/web/" + which + "?user_id=" + me.uid + "&access_token=" + java.net.URLEncoder.encode(r.param("access_token"),
				java.nio.charset.StandardCharsets.UTF_8);
		List<ApiEndpoints.Post> posts = new ArrayList<ApiEndpoints.Post>();
		for (ApiEndpoints.Post post : ApiEndpoints.posts()) {
			boolean mine = post.userId.equals(me.uid);
			if (which.equals("social") && (mine || ApiEndpoints.areFriends(me.uid, post.userId))
					|| which.equals("mystuff/photos") && mine && post.type.equals("photo")
					|| which.equals("mystuff/clips") && mine && post.type.equals("video")) {
				posts.add(0, post); // newest first
			}
		}
		if (which.equals("social") || which.startsWith("mystuff/")) {
			int page = Math.max(1, ServiceEndpoints.intParam(r, "page", 1));
			int from = Math.min(posts.size(), (page - 1) * FEED_PAGE);
			int to = Math.min(posts.size(), from + FEED_PAGE);
			StringBuilder body = new StringBuilder();
			JsonArray lifestyles = ServiceEndpoints.data("social.json").getAsJsonObject().getAsJsonArray("lifestyles");
			for (ApiEndpoints.Post post : posts.subList(from, to)) {
				body.append(postHtml(post, lifestyles));
			}
			if (posts.isEmpty()) {
				body.append("<p class=\"empty\">Nothing here yet.</p>");
			}
			if (to < posts.size()) {
				body.append("<a class=\"more\" href=\"").append(escape(self + "&page=" + (page + 1))).append("\">More</a>");
			}
			return page(which.equals("social") ? "MyLife Social" : which.equals("mystuff/photos") ? "My Photos" : "My Clips",
					body.toString());
		}
		if (which.equals("notification")) {
			StringBuilder body = new StringBuilder();
			for (ApiEndpoints.Post post : ApiEndpoints.posts()) {
				if (!post.userId.equals(me.uid)) {
					continue;
				}
				for (String uid : post.likes) {
					if (!uid.equals(me.uid)) {
						body.insert(0, "<li>" + escape(name(uid)) + " likes your post " + post.id + "</li>");
					}
				}
				for (Map<String, Object> comment : post.comments) {
					if (!me.uid.equals(comment.get("user_id"))) {
						body.insert(0, "<li>" + escape(comment.get("display_name")) + " commented on your post " + post.id + ": "
								+ escape(comment.get("message")) + "</li>");
					}
				}
			}
			return page("Notifications", body.length() == 0 ? "<p class=\"empty\">No notifications.</p>" : "<ul>" + body + "</ul>");
		}
		if (which.equals("my_profile")) {
			return profilePage(me);
		}
		if (which.startsWith("setting/")) {
			return page("Settings: " + which.substring("setting/".length()), "<p>" + escape(me.displayName) + "</p>");
		}
		return new Reply(404, "text/html; charset=utf-8", "<html><body>No such page.</body></html>".getBytes());
	}

	// ------------------------------------------------------------------------------------------
	// Campus web pages of the More grid (api.service.example/campus/web/<page>, some with ?access_token=)
	// ------------------------------------------------------------------------------------------

	static final Map<String, String> CAMPUS_PAGES = Map.of("privileges", "Privileges", "activities", "Activities", "press",
			"Press", "exclusive", "Exclusive Contents", "store", "Store", "easybuy", "Easy Buy", "vpn", "VPN");

	/** GET campus/web/<page>: a plain page under the menu entry's name; a page asked with a token needs a live one. */
	private static Reply campusPage(Request r) {
		String title = CAMPUS_PAGES.get(r.path.substring("/campus/web/".length()));
		if (title == null) {
			return new Reply(404, "text/html; charset=utf-8", "<html><body>No such page.</body></html>".getBytes());
		}
		if (r.query.containsKey("access_token") && StubServer.accountForToken(r.param("access_token")) == null) {
			return new Reply(401, "text/html; charset=utf-8", "<html><body>Please sign in again.</body></html>".getBytes());
		}
		return page(title, "<p>" + escape(title) + " on campus.</p>");
	}
}
