package com.vellelia.mylife.httpservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellelia.mylife.datamodels.SettingsData;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SharedInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.AccountEndpoints;
import stubserver.ApiEndpoints;
import stubserver.MoreEndpoints;
import stubserver.StubServer;

/** The services against the stub server: each reply reaches the handler of its own request, on the main thread. */
@RunWith(AppTestRunner.class)
public class HttpServicesTest {

	private String ann, annToken, bob, bobToken;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// The accounts are added only after the reset, so each test begins with just Ann and Bob
		// and their tokens.
		ann = StubServer.addAccount("ann@spu.example", "secret", "Ann Lee");
		annToken = StubServer.issueToken("ann@spu.example");
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob Ross");
		bobToken = StubServer.issueToken("bob@mail.example");
	}

	/** Records one request's callbacks. */
	static class Reply extends OnHttpResponse<String> {
		String result;
		Throwable error;
		long uploadTotal;
		float progress;
		/**
		 * This starts true and is AND-ed on each success, so one reply off the main thread keeps
		 * it false. Failures are not checked.
		 */
		boolean onMainThread = true;

		@Override
		public void onComplete(String result) {
			this.result = result;
			onMainThread &= Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onFail(Throwable error, String content) {
			this.error = error;
			// The body of a failed reply is kept as the result, so await returns it too.
			this.result = content;
		}

		@Override
		public void onStart(long bytesTotal) {
			uploadTotal = bytesTotal;
		}

		@Override
		public void onProgress(float progress) {
			this.progress = progress;
		}

		String await() {
			// Either a success or a failure ends the wait. After a failure with no body, the
			// result is null.
			Screens.waitFor(() -> result != null || error != null);
			assertTrue("reply on the main thread", onMainThread);
			return result;
		}
	}

	/** Sets a new handler on the service, sends, and waits for the reply. */
	private static String call(HTTPService service, Runnable send) {
		// A fresh handler per call means a reply meant for an earlier handler cannot satisfy this
		// wait.
		Reply reply = new Reply();
		service.setServiceResponseHandler(reply);
		send.run();
		return reply.await();
	}

	private static JSONObject json(HTTPService service, Runnable send) throws Exception {
		return new JSONObject(call(service, send));
	}

	/** A loopj-style service's reply. */
	private static String loopj(java.util.function.Consumer<AsyncHttpResponseHandler> send) {
		// A one-element array, because the anonymous handler cannot assign a captured local.
		String[] result = new String[1];
		send.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				result[0] = content;
			}
		});
		Screens.waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void eachReplyReachesTheHandlerSetForItsRequest() throws Exception {
		// MobileSettingController.onResume: three requests in flight on one service, each with its own handler.
		MobileSettingHttpService service = new MobileSettingHttpService();
		// Each handler is set just before its own request and replaced before the replies come.
		// The three assertions check that every reply still lands on the handler that was current
		// when it was sent.
		Reply activated = new Reply(), smsNotif = new Reply(), voip = new Reply();
		service.setServiceResponseHandler(activated);
		service.isMobileActivated(ann);
		service.setServiceResponseHandler(smsNotif);
		service.isSmsNotifActivated(annToken);
		service.setServiceResponseHandler(voip);
		service.getVoipStatus(annToken);

		// Ann has no mobile number yet, so the reply has a 404 code and no "response" object.
		assertEquals("404", new JSONObject(activated.await()).getString("code")); // no number: no "response"
		assertEquals("403", new JSONObject(smsNotif.await()).getString("code"));
		assertEquals("off", new JSONArray(voip.await()).getJSONObject(0).getString("voip_status"));
	}

	@Test
	public void mobileNumberIsActivatedWithItsOtpThenItsSettingsSwitch() throws Exception {
		MobileSettingHttpService service = new MobileSettingHttpService();
		// The order matters: a malformed number gives 400, then an OTP is issued, activating
		// before the OTP is validated gives 403, and a wrong OTP gives 401.
		assertEquals("400", json(service, () -> service.requestOtp("12ab")).getString("code"));
		assertEquals("200", json(service, () -> service.requestOtp("0812345678")).getString("code"));
		assertEquals("403", json(service, () -> service.activateMobile(ann, "0812345678")).getString("code"));
		assertEquals("401", json(service, () -> service.validateOtp("0812345678", "000000x")).getString("code"));
		// The stub server records the OTP it sent, so the test can read it back.
		String otp = AccountEndpoints.lastMobileOtp("0812345678");
		assertEquals("200", json(service, () -> service.validateOtp("0812345678", otp)).getString("code"));
		assertEquals("200", json(service, () -> service.activateMobile(ann, "0812345678")).getString("code"));
		JSONObject activated = json(service, () -> service.isMobileActivated(ann)).getJSONObject("response");
		assertEquals("1", activated.getString("status"));
		assertEquals("0812345678", activated.getString("msisdn"));

		assertEquals("200", json(service, () -> service.activateSmsNotif(ann, "0812345678")).getString("code"));
		// Status "1" means on and "2" means off.
		assertEquals("1", json(service, () -> service.turnOnSmsNotif("0812345678", annToken)).getString("status"));
		assertEquals("2", json(service, () -> service.turnOffSmsNotif("0812345678", annToken)).getString("status"));
		assertEquals("on", new JSONArray(call(service, () -> service.TurnOnOffVoip("on", annToken)))
				.getJSONObject(0).getString("voip_status"));
		VoipHttpService voip = new VoipHttpService();
		// The VoIP state set through one service must be seen through another.
		assertEquals("on", new JSONArray(call(voip, () -> voip.getStatusVoIP(SharedInfo.API_KEY, annToken)))
				.getJSONObject(0).getString("voip_status"));
	}

	@Test
	public void chatGroupIsShownChangedAndClearedOnlyForItsMembers() throws Exception {
		String carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		String created;
		// The group is created straight on the stub server, with Ann as creator and Bob and Carol
		// as friends: 3 members, Bob at index 1.
		try (InputStream in = new URL("http://chat.social.example/pm2/?method=createGroup&user_id=" + ann
				+ "&group_name=Team&friend_list=" + bob + "," + carol + "&format=json").openStream()) {
			created = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("group_id");
		}
		MylifeChatHttpService service = new MylifeChatHttpService();
		JSONObject info = json(service, () -> service.groupInfo(bob, created));
		assertEquals("Team", info.getString("group_name"));
		assertEquals("3", info.getString("num_members"));
		assertEquals("Bob Ross", info.getJSONObject("members").getJSONArray("item").getJSONObject(1).getString("displayname"));

		File photo = File.createTempFile("group", ".jpg");
		photo.deleteOnExit();
		// Three bytes, so the served photo can be checked by its length.
		Files.write(photo.toPath(), new byte[] {9, 9, 9});
		// The mobile number joins as a MOBILE member and Carol, the last argument, is taken out.
		// The members list and her 403s below prove both.
		json(service, () -> service.updateGroup(ann, "Ann Lee", "", created, "Team 2", "", photo, "", "0899999999", carol));
		JSONObject members = json(service, () -> service.groupMembers(ann, created, "0"));
		assertEquals("[{\"user_id\":\"" + ann + "\",\"user_type\":\"SSO\"},{\"user_id\":\"" + bob + "\",\"user_type\":\"SSO\"},"
				+ "{\"user_id\":\"0899999999\",\"user_type\":\"MOBILE\"}]", idsAndTypes(members));
		JSONObject updated = json(service, () -> service.groupInfo(ann, created));
		assertEquals("Team 2", updated.getString("group_name"));
		try (InputStream in = new URL(updated.getString("photo")).openStream()) {
			assertEquals(3, in.readAllBytes().length);
		}
		assertEquals("403", json(service, () -> service.groupInfo(carol, created)).getString("code"));
		assertEquals("403", json(service, () -> service.deleteGroupMsg(carol, created)).getString("code"));
		assertEquals("200", json(service, () -> service.deleteGroupMsg(bob, created)).getString("code"));
		// Clearing the messages is recorded for Bob alone.
		assertNotNull(AccountEndpoints.historyClearedAt(created, bob));

		// An exclusive content's open room: anyone may join it.
		assertEquals("200", json(service, () -> service.joinPublicGroup(carol, "ex501")).getString("code"));
		// An empty user id still lists the members of the open room.
		assertEquals(carol, json(service, () -> service.groupMembers("", "ex501", "0"))
				.getJSONObject("members").getJSONArray("item").getJSONObject(0).getString("user_id"));
	}

	private static String idsAndTypes(JSONObject members) throws Exception {
		JSONArray items = members.getJSONObject("members").getJSONArray("item");
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			out.put(new JSONObject().put("user_id", items.getJSONObject(i).getString("user_id"))
					.put("user_type", items.getJSONObject(i).getString("user_type")));
		}
		return out.toString();
	}

	@Test
	public void chatSessionAndSmsToMobileNumbers() throws Exception {
		MylifeChatHttpService service = new MylifeChatHttpService();
		JSONObject session = json(service, () -> service.getSessionId(annToken));
		assertEquals(ann, AccountEndpoints.sessionUser(session.getString("session_id")));
		assertEquals("8001", session.getString("chat_server_port"));
		// An unknown token gets 401 and no session.
		assertEquals("401", json(service, () -> service.getSessionId("nope")).getString("code"));

		// With no user ids and no mobile numbers there is no recipient, so the reply code is 400.
		assertEquals("400", json(service, () -> service.send_pm_list(ann, "", "", "hi", "message", "", "", "Ann")).getString("code"));
		// The mobile numbers are comma-separated, and each one gets its own SMS carrying the URL
		// and the sender's display name.
		assertEquals("200", json(service, () -> service.send_pm_list(ann, "", "0811111111,0822222222", "",
				"photo", "http://x.example/p.jpg", "", "Ann Lee")).getString("code"));
		assertEquals("http://x.example/p.jpg", AccountEndpoints.smsTo("0822222222").get(0).get("url"));
		assertEquals("Ann Lee", AccountEndpoints.smsTo("0811111111").get(0).get("sender_displayname"));
	}

	@Test
	public void joiningTheCampusGroupOpensItsContentShopsAndTv() throws Exception {
		CampusAccoutHttpService campus = new CampusAccoutHttpService();
		// Before the email is verified, the campus info has no "data" at all.
		assertTrue(!json(campus, () -> campus.getInfo(annToken)).has("data"));
		assertEquals("200", json(campus, () -> campus.verifyEmail(annToken, "", "new", "10.0.0.1"))
				.getJSONObject("status").getString("code"));
		JSONObject group = json(campus, () -> campus.getInfo(annToken)).getJSONObject("data").getJSONObject("campus_info")
				.getJSONArray("email_detail").getJSONObject(0).getJSONArray("group_detail").getJSONObject(0);
		assertEquals("3", group.getString("group_id"));
		assertEquals("[\"1\",\"3\"]", group.getJSONArray("group_path").toString());

		// Group 3's exclusive content only, and group 4's is not given to a member of 3.
		JSONArray content = json(campus, () -> campus.searchContent(annToken, "3|4", 1, 20)).getJSONArray("data");
		assertEquals(2, content.length());
		assertEquals("501", content.getJSONObject(0).getString("id"));
		assertEquals("31", json(campus, () -> campus.getContentCategory(annToken, "3")).getJSONArray("data").getJSONObject(0)
				.getJSONArray("category").getJSONObject(0).getString("content_category_id"));
		assertEquals("200", json(campus, () -> campus.registerAccessToken(annToken)).getJSONObject("status").getString("code"));
		JSONArray found = json(campus, () -> campus.searchStudentByName(bobToken, "3", "ann", 20)).getJSONArray("data");
		assertEquals(ann, found.getJSONObject(0).getJSONObject("campus_info").getString("sso_id"));
		assertEquals(0, json(campus, () -> campus.searchStudentByName(bobToken, "3", "zed", 20)).getJSONArray("data").length());

		StickerShopHttpService shop = new StickerShopHttpService();
		JSONObject sticker = stickerOf(json(shop, () -> shop.getStickerShopCampus(annToken, "3", "2x")), "31");
		assertEquals("false", sticker.getString("buy"));
		// The sticker download is a zip archive whose first entry is "_tab.png".
		try (java.util.zip.ZipInputStream pack = new java.util.zip.ZipInputStream(new URL(sticker.getString("download_url")).openStream())) {
			assertEquals("_tab.png", pack.getNextEntry().getName());
		}
		// The order is added only after Ann is marked as paid, and after that the product shows as
		// bought.
		MoreEndpoints.markPaid(ann);
		assertEquals("31", json(shop, () -> shop.addOrder(annToken, "3", "sticker", "31", "SPU Mascot", "0.00", "baht", "{}"))
				.getJSONObject("data").getString("product_id"));
		assertEquals("true", stickerOf(json(shop, () -> shop.getStickerShopCampus(annToken, "3", "2x")), "31").getString("buy"));
		// Bob, who never joined group 3, gets a single data entry.
		assertEquals(1, json(shop, () -> shop.getStickerShopCampus(bobToken, "3", "2x")).getJSONArray("data").length());

		ThemeHttpService themes = new ThemeHttpService();
		assertEquals(2, json(themes, () -> themes.getTheme(SharedInfo.API_KEY_CAMPUS, annToken, "3", "android_large"))
				.getJSONArray("data").length());
		TvNativeHttpService tv = new TvNativeHttpService();
		JSONArray channels = json(tv, () -> tv.getTv(annToken, "3", "0", "10")).getJSONArray("data");
		assertEquals("3", channels.getJSONObject(1).getJSONObject("campus_detail").getString("group_id"));
		assertEquals(301, channels.getJSONObject(1).getJSONArray("tv").getJSONObject(0).getInt("content_id"));
		assertEquals(1, json(tv, () -> tv.getTv(annToken, "", "1", "10")).getJSONArray("data")
				.getJSONObject(0).getJSONArray("tv").length());
		assertEquals(1, json(tv, () -> tv.getTVFeed("0", "1")).getJSONArray("data").getJSONObject(0).getJSONArray("tv").length());
	}

	private static JSONObject stickerOf(JSONObject shop, String productId) throws Exception {
		JSONArray data = shop.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONArray products = data.getJSONObject(i).getJSONArray("sticker_detail").getJSONObject(0).getJSONArray("products");
			for (int j = 0; j < products.length(); j++) {
				if (products.getJSONObject(j).getString("product_id").equals(productId)) {
					return products.getJSONObject(j);
				}
			}
		}
		throw new AssertionError("no product " + productId);
	}

	@Test
	public void profileEditAndPasswordChange() throws Exception {
		SettingsHttpService settings = new SettingsHttpService();
		// As SettingsController reads it.
		SettingsData.Data data = new com.google.gson.Gson().fromJson(call(settings, () -> settings.loadProfile(annToken))
				.replace("\"mobile\":\"\"", "\"mobile\": {\"item\":[]}"), SettingsData.class).data;
		assertEquals("Ann Lee", data.display);
		data.display = "Annie";
		data.first_name = "Ann";
		// Ann's token with Bob's user id gives 403.
		assertEquals("403", json(settings, () -> settings.updateProfile(data, bob, annToken)).getString("code"));
		assertEquals("200", json(settings, () -> settings.updateProfile(data, ann, annToken)).getString("code"));
		JSONObject loaded = json(settings, () -> settings.loadProfile(annToken)).getJSONObject("data");
		assertEquals("Annie", loaded.getString("display"));
		assertEquals("Ann", loaded.getString("first_name"));
		FriendHttpService friend = new FriendHttpService();
		assertEquals("Annie", json(friend, () -> friend.getFriend(SharedInfo.URL_GET_PROFILE_BY_USERID + "?user_id=" + ann))
				.getString("display_name"));

		// Passwords are sent as Base64 of their UTF-8 bytes, so "secret" becomes "c2VjcmV0".
		String wrong = Base64.getEncoder().encodeToString("wrong".getBytes(StandardCharsets.UTF_8));
		String old = Base64.getEncoder().encodeToString("secret".getBytes(StandardCharsets.UTF_8));
		String fresh = Base64.getEncoder().encodeToString("secret2".getBytes(StandardCharsets.UTF_8));
		assertTrue(json(settings, () -> settings.changePassword(ann, wrong, fresh, "email", "ann@spu.example"))
				.getJSONObject("dataReturn").has("error"));
		assertEquals("1", json(settings, () -> settings.changePassword(ann, old, fresh, "email", "ann@spu.example"))
				.getJSONObject("dataReturn").getString("status"));
		// Changing back from the new password proves the first change took effect, and it leaves
		// Ann's password as "secret".
		assertEquals("1", json(settings, () -> settings.changePassword(ann, fresh, old, "email", "ann@spu.example"))
				.getJSONObject("dataReturn").getString("status"));
	}

	@Test
	public void uploadsReportProgressAndAreServedBack() throws Exception {
		File picture = File.createTempFile("avatar", ".jpg");
		picture.deleteOnExit();
		Files.write(picture.toPath(), new byte[] {1, 2, 3, 4, 5});
		SettingsHttpService settings = new SettingsHttpService();
		Reply upload = new Reply();
		settings.setServiceResponseHandler(upload);
		settings.uploadAvatar(picture, ann, annToken);
		assertEquals("200", new JSONObject(upload.await()).getString("code"));
		// More than the file's 5 bytes are reported as the total, and progress ends at exactly 1.
		assertTrue(upload.uploadTotal > 5 && upload.progress == 1f);
		try (InputStream in = new URL(SharedInfo.URL_AVATAR(ann)).openStream()) {
			assertEquals(5, in.readAllBytes().length);
		}

		CDNHttpService cdn = new CDNHttpService();
		String key = json(cdn, () -> cdn.getKeyCDN()).getJSONObject("data").getString("key");
		// The upload is signed by encoding the key from the server with PRIVATE_KEY appended.
		String url = json(cdn, () -> cdn.uploadCNDForPDF(picture, cdn.encode(key + CDNHttpService.PRIVATE_KEY), "notes.pdf"))
				.getJSONObject("data").getString("short_url");
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(5, in.readAllBytes().length);
		}
	}

	@Test
	public void postsPlacesAndConnectedNetworks() throws Exception {
		ComposerHttpService composer = new ComposerHttpService();
		assertEquals("Food", json(composer, () -> composer.getLifestyle()).getJSONObject("response").getJSONObject("data")
				.getJSONArray("result").getJSONObject(0).getString("name"));
		// At first only one place lies near these coordinates. The check-in about 0.0001 degrees
		// away then becomes the first row.
		JSONArray near = json(composer, () -> composer.getLocation("13.7470", "100.5390")).getJSONObject("response")
				.getJSONObject("data").getJSONArray("rows");
		assertEquals(1, near.length());
		assertEquals("Siam Square", near.getJSONObject(0).getString("title"));
		json(composer, () -> composer.addPlaceCheckin(ann, "Lunch", "1", "", "1", "1", "13.7471", "100.5391", "", "", "Noodle Shop", "Soi 3", "location"));
		assertEquals("Noodle Shop", json(composer, () -> composer.getLocation("13.7470", "100.5390")).getJSONObject("response")
				.getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("title"));
		json(composer, () -> composer.sendComposer(ann, "Hello", "1", "", "1", "1", "1", "", "", "", "", "", "text"));
		JSONArray feed; // the composed posts are in the poster's feed, newest first
		try (InputStream in = new URL("http://api.app.example/wall/wall.json?start=0&limit=20&access_token=" + annToken).openStream()) {
			feed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
		}
		assertEquals("Hello", feed.getJSONObject(0).getString("message"));
		// The check-in was posted before "Hello", so it comes second.
		assertEquals("location", feed.getJSONObject(1).getString("type"));

		PhotoWallHttpService wall = new PhotoWallHttpService();
		// With no connected networks, "datas" is a string holding JSON and has to be parsed again.
		// After a network is connected, it is an object.
		assertEquals(0, new JSONObject(json(wall, () -> wall.getSocial(ann)).getString("datas")).getJSONArray("item").length());
		AccountEndpoints.connectSocial(ann, "twitter", "@ann");
		assertEquals("twitter", json(wall, () -> wall.getSocial(ann)).getJSONObject("datas").getJSONArray("item")
				.getJSONObject(0).getString("sn_type"));

		FriendsRequestHttpService requests = new FriendsRequestHttpService();
		// Only a suggestion made from each side makes the two of them friends.
		call(requests, () -> requests.addFriendsSuggest(bob, annToken));
		call(requests, () -> requests.addFriendsSuggest(ann, bobToken));
		assertTrue(ApiEndpoints.areFriends(ann, bob));

		FeedbackHttpService feedback = new FeedbackHttpService();
		assertEquals("200", json(feedback, () -> feedback.feedback("Bug Report", "It froze", "d", "android", "15", "app",
				"app", "1.0", "unknown", "wifi", ann, "", "", "", "json")).getString("code"));
	}

	@Test
	public void cataloguesAndLoopjStyleServices() throws Exception {
		OfficialAccountHttpService official = new OfficialAccountHttpService();
		// The group list ends with a trailing "|".
		JSONArray accounts = json(official, () -> official.getOfficialAccount(annToken, "3|4|")).getJSONArray("data");
		assertEquals("900001", accounts.getJSONObject(0).getJSONArray("official_account").getJSONObject(0).getString("sso_id"));
		assertEquals("4", accounts.getJSONObject(1).getJSONObject("campus_detail").getString("group_id"));

		MediaHttpService media = new MediaHttpService();
		JSONObject song = json(media, () -> media.getShelfMusic()).getJSONObject("contents").getJSONArray("entry")
				.getJSONObject(0).getJSONArray("contents").getJSONObject(0).getJSONArray("item").getJSONObject(0);
		assertEquals("The Early Birds", song.getJSONArray("artist").getJSONObject(0).getJSONArray("item").getJSONObject(0).getString("title"));
		assertEquals("http://media.example/music/m1_128.mp3", json(media, () -> media.getContentMusic("m1"))
				.getJSONObject("media").getJSONObject("files").getString("file"));
		Reply missing = new Reply();
		media.setServiceResponseHandler(missing);
		media.getContentMusic("nope");
		// The 404 reaches onFail, and await returns as soon as the error is set.
		missing.await();
		assertNotNull("a 404 reaches onFail", missing.error);

		MoreGamesHttpService games = new MoreGamesHttpService();
		assertEquals(2, json(games, () -> games.getMoreGames()).getJSONArray("data").length());
		assertEquals("http://static.example/games/g2.apk", json(games, () -> games.getDetail("g2")).getJSONArray("data")
				.getJSONObject(0).getJSONObject("List").getJSONArray("Item").getJSONObject(0).getString("downloadlink"));

		YoutubeChannelHttpService youtube = new YoutubeChannelHttpService();
		assertEquals(2, json(youtube, () -> youtube.getFeed(2, 2)).getJSONObject("feed").getJSONArray("entry").length());

		SPWStoreHttpService store = new SPWStoreHttpService();
		assertEquals(2, new JSONObject(loopj(h -> store.getBanner(h))).getJSONArray("advertisements").length());
		// Pages are chained through "next_page", and "-1" marks the last page.
		assertEquals("2", new JSONObject(loopj(h -> store.getContent("1", h))).getString("next_page"));
		JSONObject last = new JSONObject(loopj(h -> store.getContent("2", h)));
		assertEquals("-1", last.getString("next_page"));
		assertEquals("c3", last.getJSONArray("contents").getJSONObject(0).getString("id"));
		assertEquals("Setting", new JSONObject(loopj(h -> new MenuMoreHttpService().getMenu(h))).getJSONArray("menus")
				.getJSONObject(0).getString("name"));
		assertEquals("1.0", new JSONObject(loopj(h -> new FoceUpdateHttpService().getFoceUpdate(
				SharedInfo.GET_URL_FOCEUPDATE("1.0", "", "", ""), h))).getJSONObject("app").getJSONObject("version_ctrl")
				.getString("minimum_version"));
	}

	@Test
	public void aLoopjReplyIsDeliveredWhenTheGcRunsBeforeIt() throws Exception {
		// Once its worker is done, loopj reaches the caller's handler only weakly.
		String[] result = new String[1];
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				result[0] = content;
			}
		};
		WeakReference<AsyncHttpResponseHandler> weak = new WeakReference<>(handler);
		new MenuMoreHttpService().getMenu(handler);
		// This drops the test's own reference, then runs the GC for up to about 1 s (50 × 20 ms)
		// until the handler is collected. The reply must still arrive, so the handler has to stay
		// reachable until then.
		handler = null;
		for (int i = 0; i < 50 && weak.get() != null; i++) {
			Thread.sleep(20);
			System.gc();
		}
		Screens.waitFor(() -> result[0] != null);
	}
}
