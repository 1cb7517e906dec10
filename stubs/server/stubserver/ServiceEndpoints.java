// The stub server's answers for the app's httpservices on api.service.example (campus accounts, exclusive content,
// stickers, themes, TV, music, games, the SPW store, the More menu, official accounts) and the sticker/theme packs on
// static.example. Catalogues come from stubs/server/data; what users do (campus groups joined, orders) is kept in
// memory. The other services (api.app.example, sso.example, uploads, chat, feedback) are in AccountEndpoints.
package stubserver;

import static stubserver.StubServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class ServiceEndpoints {

	private ServiceEndpoints() {
	}

	static void register(StubServer s) {
		String api = "api.service.example";
		s.route(api, "/campus/student/info.json", ServiceEndpoints::campusInfo);
		s.route(api, "/campus/student/verify_email.json", ServiceEndpoints::verifyEmail);
		s.route(api, "/campus/student/search.json", ServiceEndpoints::searchStudents);
		s.route(api, "/campus/student/suggest.json", ServiceEndpoints::searchStudents);
		s.route(api, "/campus/token/register.json", ServiceEndpoints::registerToken);
		s.route(api, "/campus/content/search.json", ServiceEndpoints::exclusiveContent);
		s.route(api, "/campus/content/category.json", ServiceEndpoints::contentCategories);
		s.route(api, "/campus/official_account.json", ServiceEndpoints::officialAccounts);
		s.route(api, "/campus/sticker.json", r -> shop(r, "stickers.json", "sticker_detail"));
		s.route(api, "/campus/theme.json", r -> shop(r, "themes.json", "theme_detail"));
		s.route(api, "/campus/order.json", ServiceEndpoints::addOrder);
		s.route(api, "/campus/tv/", ServiceEndpoints::tv);
		s.route(api, "/tv/feed.json", ServiceEndpoints::tv);
		s.route(api, "/tv/playlist.json", ServiceEndpoints::playlist);
		s.route(api, "/music/", ServiceEndpoints::music);
		s.route(api, "/games/", ServiceEndpoints::games);
		s.route(api, "/store/", ServiceEndpoints::store);
		s.route(api, "/menu/more.json", r -> Reply.json(data("menus.json")));
		s.route("static.example", "/pack/", ServiceEndpoints::pack);
		AccountEndpoints.register(s);
	}

	// ------------------------------------------------------------------------------------------
	// Shared helpers (AccountEndpoints uses them too)
	// ------------------------------------------------------------------------------------------

	/** A data file of stubs/server/data, parsed afresh (callers may change the copy). */
	static JsonElement data(String name) {
		try (Reader in = new FileReader(System.getProperty("stubserver.data", "stubs/server/data") + "/" + name,
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Account accountByUid(String uid) {
		return StubServer.accountByUid(uid);
	}

	static int intParam(Request r, String name, int otherwise) {
		try {
			return Integer.parseInt(r.param(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** "1|3|4|" and the like as a set of ids. */
	static Set<String> ids(String list) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : list.split("[|,]")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	static Reply campusError(String code, String text) {
		return Reply.json(map("status", map("code", code, "text", text), "error", map("msg", text)));
	}

	static final String BAD_TOKEN = "Invalid or expired access token.";

	// ------------------------------------------------------------------------------------------
	// Campus accounts: the groups each user has joined, by the email that joined them
	// ------------------------------------------------------------------------------------------

	private static final class CampusEmail {
		final String id;
		final String email;
		final String created;
		final Set<String> groups = new LinkedHashSet<String>();

		CampusEmail(String id, String email) {
			this.id = id;
			this.email = email;
			this.created = now();
		}
	}

	private static final Map<String, List<CampusEmail>> CAMPUS = new LinkedHashMap<String, List<CampusEmail>>(); // by uid
	private static final Set<String> REGISTERED_TOKENS = new LinkedHashSet<String>();
	private static final Map<String, Set<String>> ORDERS = new HashMap<String, Set<String>>(); // uid -> product ids
	private static int nextEmailId = 1;

	/** Forgets campus memberships, registered tokens and orders. */
	public static synchronized void reset() {
		CAMPUS.clear();
		REGISTERED_TOKENS.clear();
		ORDERS.clear();
	}

	/** The campus group ids the user has joined. */
	public static synchronized Set<String> campusGroups(String uid) {
		Set<String> groups = new LinkedHashSet<String>();
		for (CampusEmail email : CAMPUS.getOrDefault(uid, new ArrayList<CampusEmail>())) {
			groups.addAll(email.groups);
		}
		return groups;
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
	}

	private static JsonObject group(String id) {
		for (JsonElement group : data("campus.json").getAsJsonObject().getAsJsonArray("groups")) {
			if (group.getAsJsonObject().get("group_id").getAsString().equals(id)) {
				return group.getAsJsonObject();
			}
		}
		return null;
	}

	private static Map<String, Object> campusDetail(String groupId) {
		JsonObject group = group(groupId);
		return map("group_id", groupId, "name_th", group == null ? "" : group.get("name_th").getAsString(),
				"name_en", group == null ? groupId : group.get("name_en").getAsString());
	}

	/** POST verify_email: joins the group given (verify_type "none"), or the group whose mail domain the email has. */
	private static synchronized Reply verifyEmail(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		String email = r.param("email").trim().toLowerCase(Locale.ROOT);
		String groupId = r.param("group_id");
		if (!r.param("verify_type").equals("none")) {
			groupId = null;
			for (JsonElement g : data("campus.json").getAsJsonObject().getAsJsonArray("groups")) {
				String domain = g.getAsJsonObject().get("domain").getAsString();
				if (!domain.isEmpty() && email.endsWith("@" + domain)) {
					groupId = g.getAsJsonObject().get("group_id").getAsString();
				}
			}
			if (groupId == null) {
				return campusError("400", "This email does not belong to a campus.");
			}
		} else if (group(groupId) == null) {
			return campusError("404", "No campus group " + groupId + ".");
		}
		List<CampusEmail> emails = CAMPUS.computeIfAbsent(account.uid, k -> new ArrayList<CampusEmail>());
		CampusEmail joined = null;
		for (CampusEmail e : emails) {
			if (e.email.equals(email)) {
				joined = e;
			}
		}
		if (joined == null) {
			joined = new CampusEmail(String.valueOf(nextEmailId++), email);
			emails.add(joined);
		}
		joined.groups.add(groupId);
		return Reply.json(map("status", map("code", "200", "text", "OK"), "data", map("email", email, "group_id", groupId)));
	}

	private static Map<String, Object> campusInfo(Account account, Account viewer) {
		List<Object> emails = new ArrayList<Object>();
		for (CampusEmail email : CAMPUS.getOrDefault(account.uid, new ArrayList<CampusEmail>())) {
			List<Object> groups = new ArrayList<Object>();
			for (String id : email.groups) {
				JsonObject g = group(id);
				groups.add(map("group_id", id, "name_th", g.get("name_th"), "name_en", g.get("name_en"),
						"parent_group_id", g.get("parent_group_id"), "group_path", g.get("group_path"),
						"icon_url", "http://static.example/campus/" + id + ".png", "expire_date", "2030-12-31 00:00:00",
						"ban", EnjoyEndpoints.isBanned(account.uid, id) ? "0" : "1"));
			}
			emails.add(map("id", email.id, "verify_email", email.email, "created_at", email.created,
					"expire_date", "2030-12-31 00:00:00", "expire_remark", "", "ban", "1", "group_detail", groups));
		}
		String[] names = (account.displayName + " ").split(" ", 2);
		return map("campus_info", map("id", account.uid, "sso_id", account.uid, "name", names[0], "surname", names[1].trim(),
				"created_at", "", "updated_by", account.uid, "updated_at", "", "email_detail", emails),
				"profile_info", map("display_name", account.displayName, "first_name", names[0], "last_name", names[1].trim(),
						"gender", account.gender, "theone_user", "true",
						"is_friend", String.valueOf(ApiEndpoints.areFriends(viewer.uid, account.uid)), "is_request", "false",
						"friend_requested", "false"));
	}

	/** GET info: the user's campus emails and groups; no "data" when the user has joined none. */
	private static synchronized Reply campusInfo(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		if (!CAMPUS.containsKey(account.uid)) {
			return campusError("404", "No campus account.");
		}
		return Reply.json(map("status", map("code", "200", "text", "OK"), "data", campusInfo(account, account)));
	}

	/** GET search / suggest: members of the listed groups, by name, email or gender and age (age is not kept: any). */
	private static synchronized Reply searchStudents(Request r) {
		Account me = StubServer.accountForToken(r.param("access_token"));
		if (me == null) {
			return campusError("401", BAD_TOKEN);
		}
		Set<String> groups = ids(r.param("group_id_list"));
		String name = r.param("name").trim().toLowerCase(Locale.ROOT);
		String email = r.param("email").trim().toLowerCase(Locale.ROOT);
		List<Object> found = new ArrayList<Object>();
		for (String uid : CAMPUS.keySet()) {
			Account account = accountByUid(uid);
			Set<String> joined = campusGroups(uid);
			joined.retainAll(groups);
			if (account == null || account == me || joined.isEmpty()
					|| !account.displayName.toLowerCase(Locale.ROOT).contains(name)
					|| !r.param("gender").isEmpty() && !r.param("gender").equals(account.gender)) {
				continue;
			}
			boolean emailMatches = email.isEmpty();
			for (CampusEmail e : CAMPUS.get(uid)) {
				emailMatches |= e.email.equals(email);
			}
			if (emailMatches) {
				found.add(campusInfo(account, me));
			}
		}
		int limit = intParam(r, "limit", 20);
		int from = Math.max(0, (intParam(r, "page", 1) - 1) * limit);
		List<Object> page = found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()));
		return Reply.json(map("status", map("code", "200", "text", "OK"), "total_record", String.valueOf(found.size()),
				"data", page));
	}

	private static synchronized Reply registerToken(Request r) {
		if (StubServer.accountForToken(r.param("access_token")) == null) {
			return campusError("401", BAD_TOKEN);
		}
		REGISTERED_TOKENS.add(r.param("access_token"));
		return Reply.json(map("status", map("code", "200", "text", "OK")));
	}

	/** The group ids asked for that the token's user has joined (the root group counts for everyone). */
	private static Set<String> allowedGroups(Account account, String list) {
		Set<String> asked = ids(list);
		Set<String> allowed = campusGroups(account.uid);
		allowed.add("1");
		asked.retainAll(allowed);
		return asked;
	}

	/** GET content search: the exclusive content of the user's groups, paged. */
	private static synchronized Reply exclusiveContent(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		Set<String> groups = allowedGroups(account, r.param("group_id_list"));
		groups.removeIf(g -> EnjoyEndpoints.isBanned(account.uid, g));
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement item : data("campus.json").getAsJsonObject().getAsJsonArray("exclusive")) {
			for (JsonElement g : item.getAsJsonObject().getAsJsonArray("group_id_list")) {
				if (groups.contains(g.getAsString()) && !found.contains(item)) {
					found.add(item);
				}
			}
		}
		int limit = intParam(r, "limit", 20);
		int from = Math.max(0, (intParam(r, "page", 1) - 1) * limit);
		return Reply.json(map("status", map("code", 200), "total_record", found.size(),
				"data", found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()))));
	}

	/** GET per-group lists of a catalogue entry of campus.json (content categories, official accounts). */
	private static List<Object> perGroup(Set<String> groups, String entry, String key) {
		JsonObject all = data("campus.json").getAsJsonObject().getAsJsonObject(entry);
		List<Object> data = new ArrayList<Object>();
		for (String id : groups) {
			if (all.has(id)) {
				data.add(map("campus_detail", campusDetail(id), key, all.get(id)));
			}
		}
		return data;
	}

	private static synchronized Reply contentCategories(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		return Reply.json(map("status", map("code", "200"),
				"data", perGroup(allowedGroups(account, r.param("group_id_list")), "content_categories", "category")));
	}

	/** GET official accounts of the listed groups (anyone may see them). */
	private static Reply officialAccounts(Request r) {
		if (StubServer.accountForToken(r.param("access_token")) == null) {
			return Reply.json(map("status", map("code", "401", "text", BAD_TOKEN)));
		}
		return Reply.json(map("status", map("code", "200"),
				"data", perGroup(ids(r.param("group_id_list")), "official_accounts", "official_account")));
	}

	// ------------------------------------------------------------------------------------------
	// Sticker and theme shops, orders and packs
	// ------------------------------------------------------------------------------------------

	/** GET the shop of the listed groups (all groups the user may see when the list is empty), with "buy" per user. */
	private static synchronized Reply shop(Request r, String file, String key) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		Set<String> groups = allowedGroups(account, r.param("group_id_list"));
		if (groups.isEmpty()) {
			groups.add("1");
		}
		Set<String> bought = ORDERS.getOrDefault(account.uid, new LinkedHashSet<String>());
		JsonObject shop = data(file).getAsJsonObject();
		List<Object> data = new ArrayList<Object>();
		for (String id : groups) {
			if (shop.has(id)) {
				for (JsonElement shelf : shop.getAsJsonArray(id)) {
					for (JsonElement product : shelf.getAsJsonObject().getAsJsonArray("products")) {
						String productId = product.getAsJsonObject().get("product_id").getAsString();
						product.getAsJsonObject().addProperty("buy",
								String.valueOf(bought.contains(productId) || bought.contains("0" + productId)));
					}
				}
				data.add(map("campus_detail", campusDetail(id), key, shop.get(id)));
			}
		}
		return Reply.json(map("status", map("code", "200"), "data", data));
	}

	/** POST an order of a sticker or theme; once the account has paid (MoreEndpoints.markPaid) the shop lists it as bought. */
	private static synchronized Reply addOrder(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null) {
			return campusError("401", BAD_TOKEN);
		}
		String productId = r.param("product_id");
		if (productId.isEmpty()) {
			return campusError("400", "No product.");
		}
		if (!MoreEndpoints.isPaid(account.uid)) {
			return campusError("402", "Payment required: the store's billing has not been paid by this account.");
		}
		ORDERS.computeIfAbsent(account.uid, k -> new LinkedHashSet<String>()).add(productId);
		return Reply.json(map("status", map("code", "200"), "data", map("product_id", productId,
				"product_type", r.param("product_type"), "price", r.param("price"), "currency", r.param("currency"))));
	}

	/** GET /pack/<product id>.zip: a pack of the product's images (its tab icon and three pictures). */
	private static Reply pack(Request r) throws Exception {
		return new Reply(200, "application/zip", packZip(r.path.substring("/pack/".length()).replace(".zip", "")));
	}

	/** The zip /pack/<id>.zip serves. */
	static byte[] packZip(String id) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			int i = 0;
			for (String name : new String[] {"_tab.png", id + "_1.png", id + "_2.png", id + "_3.png"}) {
				BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
				image.setRGB(i % 32, i++ % 32, 0xffffff ^ id.hashCode());
				zip.putNextEntry(new ZipEntry(name));
				ImageIO.write(image, "png", zip);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	// ------------------------------------------------------------------------------------------
	// TV, music, games, the SPW store
	// ------------------------------------------------------------------------------------------

	/**
	 * GET the TV channels of the listed groups the user has joined (the root group's when none is listed or no
	 * token is given), from start, at most limit per group. The three TV calls name their paging parameters
	 * differently.
	 */
	private static synchronized Reply tv(Request r) {
		JsonObject tv = data("tv.json").getAsJsonObject();
		Account account = StubServer.accountForToken(r.param("access_token"));
		Set<String> groups = account == null ? new LinkedHashSet<String>() : allowedGroups(account, r.param("group_id_list"));
		if (groups.isEmpty()) {
			groups.add("1");
		}
		int start = intParam(r, "group_start", intParam(r, "start", intParam(r, "offset", 0)));
		int limit = intParam(r, "group_limit", intParam(r, "limit", Integer.MAX_VALUE));
		List<Object> data = new ArrayList<Object>();
		for (String id : groups) {
			if (tv.has(id)) {
				List<JsonElement> channels = new ArrayList<JsonElement>();
				tv.getAsJsonArray(id).forEach(channels::add);
				int from = Math.min(start, channels.size());
				data.add(map("campus_detail", campusDetail(id),
						"tv", channels.subList(from, (int) Math.min((long) from + limit, channels.size()))));
			}
		}
		return Reply.json(map("status", map("code", "200"), "data", data));
	}

	/** GET the YouTube-style playlist (GData v2 JSON) of the TV channels, from start-index (1-based). */
	private static Reply playlist(Request r) {
		List<Object> entries = new ArrayList<Object>();
		for (Map.Entry<String, JsonElement> group : data("tv.json").getAsJsonObject().entrySet()) {
			for (JsonElement c : group.getValue().getAsJsonArray()) {
				JsonObject channel = c.getAsJsonObject();
				entries.add(map("id", map("$t", "http://gdata.youtube.com/feeds/api/videos/" + String.format("tv%09d", channel.get("content_id").getAsInt())),
						"title", map("$t", channel.get("channel_name")), "media$group", map(
								"media$description", map("$t", channel.get("channel_info")),
								"media$thumbnail", Arrays.asList(map("url", channel.get("thumbnail"))))));
			}
		}
		int from = Math.max(0, intParam(r, "start-index", 1) - 1);
		int max = intParam(r, "max-results", 25);
		return Reply.json(map("feed", map("entry",
				entries.subList(Math.min(from, entries.size()), Math.min(from + max, entries.size())))));
	}

	/** GET shelf.json (every song, in the shelf's nesting) or content.json?id= (one song). */
	private static Reply music(Request r) {
		JsonArray songs = data("music.json").getAsJsonArray();
		if (r.path.endsWith("/content.json")) {
			for (JsonElement song : songs) {
				JsonObject media = song.getAsJsonObject().getAsJsonObject("media");
				if (song.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
					JsonArray files = media.getAsJsonArray("files");
					media.add("files", files.get(files.size() - 1));
					return Reply.json(song);
				}
			}
			return Reply.json(404, map("code", "404", "description", "No song " + r.param("id")));
		}
		List<Object> items = new ArrayList<Object>();
		for (JsonElement s : songs) {
			JsonObject song = s.getAsJsonObject();
			items.add(map("id", song.get("id"), "title", song.get("title"), "thumbnail", song.get("thumbnail"),
					"artist", Arrays.asList(map("item", Arrays.asList(song.get("artist")))),
					"media", map("item", Arrays.asList(map("id", song.getAsJsonObject("media").get("id"),
							"files", map("item", song.getAsJsonObject("media").get("files")))))));
		}
		return Reply.json(map("contents", map("entry", Arrays.asList(map("contents", Arrays.asList(map("item", items)))))));
	}

	/** GET list.json (every game by type) or detail.json?app_id= (the one game). */
	private static Reply games(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (JsonElement t : data("games.json").getAsJsonArray()) {
			List<JsonElement> items = new ArrayList<JsonElement>();
			for (JsonElement game : t.getAsJsonObject().getAsJsonArray("Item")) {
				if (r.path.endsWith("/list.json") || game.getAsJsonObject().get("app_id").getAsString().equals(r.param("app_id"))) {
					items.add(game);
				}
			}
			if (!items.isEmpty()) {
				data.add(map("Type", t.getAsJsonObject().get("Type"), "List", map("Item", items)));
			}
		}
		return Reply.json(map("data", data));
	}

	/** GET banner.json (the adverts) or content.json?page= (one page; next_page is "-1" on the last). */
	private static Reply store(Request r) {
		JsonObject store = data("store.json").getAsJsonObject();
		if (r.path.endsWith("/banner.json")) {
			return Reply.json(map("advertisements", store.get("advertisements")));
		}
		List<JsonElement> contents = new ArrayList<JsonElement>();
		store.getAsJsonArray("contents").forEach(contents::add);
		int size = store.get("page_size").getAsInt();
		int page = Math.max(1, intParam(r, "page", 1));
		int from = Math.min((page - 1) * size, contents.size());
		int to = Math.min(from + size, contents.size());
		return Reply.json(map("next_page", to < contents.size() ? String.valueOf(page + 1) : "-1",
				"contents", contents.subList(from, to)));
	}
}
