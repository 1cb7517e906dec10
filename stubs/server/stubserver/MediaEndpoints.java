// The stub server's answers for stream playback: the stream proxy (playlist-time.example's time, then
// www.stream-proxy.example's proxy and playlist), the secure stream API (widget3.media.example's time, live_streaming
// and streaming_content) and the streams themselves (media.example/stream/). Content ids are tv.json's channels and
// music.json's songs. Each call checks the token the app made, computed the same way (PlaylistToken,
// UtilStreamingAPI, UtilAESEncryption) over the request's fields and a time this server handed out.
package stubserver;

import static stubserver.StubServer.map;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class MediaEndpoints {

	private MediaEndpoints() {
	}

	/** The key the app signs pl_token with (StreamingGenerator's KEY_Project). */
	static final String PROJECT_KEY = "YOUR_PROJECT_KEY";

	private static final long TIME_SECONDS = 600; // how long a handed-out time signs requests
	private static final Map<String, Long> TIMES = new ConcurrentHashMap<String, Long>(); // time as the app signs it -> when handed out
	private static final Map<String, String> PLAYLISTS = new ConcurrentHashMap<String, String>(); // playlist id -> content id
	private static final Map<String, String> STREAMS = new ConcurrentHashMap<String, String>(); // stream token -> content id

	static void register(StubServer s) {
		s.route("playlist-time.example", "/get_time.php", r -> Reply.text(200, handOut(String.valueOf(System.currentTimeMillis() / 1000))));
		s.route("www.stream-proxy.example", "/proxy_stream/rest/", MediaEndpoints::proxy);
		s.route("www.stream-proxy.example", "/proxy_stream/playlist/", MediaEndpoints::playlist);
		s.route("widget3.media.example", "/tvs/ws_stream/get_time.php", MediaEndpoints::widgetTime);
		s.route("widget3.media.example", "/tvs/ws_stream/live_streaming.php", MediaEndpoints::liveStreaming);
		s.route("widget3.media.example", "/tvs/ws_stream/streaming_content.php", MediaEndpoints::streamingContent);
		s.route("media.example", "/stream/", MediaEndpoints::stream);
	}

	private static String handOut(String time) {
		TIMES.put(time, System.currentTimeMillis());
		return time;
	}

	/** The handed-out, unexpired time whose signature (made by sign) is this one, or null. */
	private static String signedTime(String signature, Function<String, String> sign) {
		for (Map.Entry<String, Long> time : TIMES.entrySet()) {
			if (System.currentTimeMillis() - time.getValue() < TIME_SECONDS * 1000 && sign.apply(time.getKey()).equals(signature)) {
				return time.getKey();
			}
		}
		return null;
	}

	/** GET proxy_stream/rest/?scope&content_type&content_id&project_id&pl_token&io&sso_id...: "playlist URL|expires". */
	private static Reply proxy(Request r) {
		String content = r.param("content_id");
		String time = signedTime(r.param("pl_token"), t -> hmac(r.param("scope") + "|" + r.param("content_type") + "|" + t + "|"
				+ PROJECT_KEY + "|" + r.param("project_id") + "|" + content));
		String sso = r.param("sso_id");
		String io = sso.isEmpty() ? "" : Base64.getUrlEncoder().encodeToString(sso.getBytes(StandardCharsets.UTF_8));
		if (time == null || !io.equals(r.param("io"))) {
			return Reply.text(403, "Invalid pl_token or io.");
		}
		if (!known(content)) {
			return Reply.text(404, "No content " + content + ".");
		}
		String id = UUID.randomUUID().toString();
		PLAYLISTS.put(id, content);
		return Reply.text(200, "http://www.stream-proxy.example/proxy_stream/playlist/" + id + ".m3u8|"
				+ (System.currentTimeMillis() / 1000 + 3600));
	}

	/** GET proxy_stream/playlist/<id>.m3u8, as the proxy handed it out: the stream's address is its first line. */
	private static Reply playlist(Request r) {
		String content = PLAYLISTS.get(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".m3u8", ""));
		if (content == null) {
			return Reply.text(404, "No playlist.");
		}
		return new Reply(200, "application/vnd.apple.mpegurl", ("http://media.example/stream/" + content + ".mp4\n#EXT-X-ENDLIST\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** GET tvs/ws_stream/get_time.php: the time as yyyyMMddHHmm; the app signs with its milliseconds. */
	private static Reply widgetTime(Request r) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		String text = format.format(new Date());
		handOut(String.valueOf(format.parse(text).getTime()));
		return Reply.text(200, text);
	}

	/** GET tvs/ws_stream/live_streaming.php?access_token&io&token&contentgroup&content_id&scope&project_id...: the stream's info. */
	private static Reply liveStreaming(Request r) {
		Account account = StubServer.accountForToken(r.param("access_token"));
		if (account == null || !r.param("io").equals(Base64.getEncoder().encodeToString(account.uid.getBytes(StandardCharsets.UTF_8)))) {
			return Reply.json(map("code", "401", "description", "Please sign in again."));
		}
		String content = r.param("content_id");
		if (signedTime(r.param("token"), t -> sha256(r.param("contentgroup") + "|" + content + "|" + r.param("scope") + "|"
				+ r.param("project_id") + "|" + t)) == null) {
			return Reply.json(map("code", "403", "description", "Invalid token."));
		}
		if (!known(content)) {
			return Reply.json(map("code", "404", "description", "No channel " + content + "."));
		}
		String token = UUID.randomUUID().toString();
		STREAMS.put(token, content);
		return Reply.json(map("code", "200", "description", "OK", "info", map(
				"url", "http://widget3.media.example/tvs/ws_stream/streaming_content.php?stream=" + content,
				"stream_channel", content, "stream_type", "live", "token", token, "stream_cms", "tv")));
	}

	/** GET tvs/ws_stream/streaming_content.php?token&secure&device&contentid&channel&type...: the stream's address. */
	private static Reply streamingContent(Request r) {
		String content = STREAMS.get(r.param("token"));
		if (content == null || !content.equals(r.param("contentid"))) {
			return Reply.text(403, "Invalid stream token.");
		}
		if (signedTime(r.param("secure"), t -> sha256(r.param("device") + "|" + content + "|" + r.param("channel") + "|"
				+ r.param("type") + "|" + t)) == null) {
			return Reply.text(403, "Invalid secure key.");
		}
		return Reply.text(200, "http://media.example/stream/" + content + ".mp4");
	}

	/** GET stream/<content id>.mp4: a few bytes of an MP4 file (its ftyp box). */
	private static Reply stream(Request r) {
		String content = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".mp4", "");
		if (!known(content)) {
			return Reply.text(404, "No stream.");
		}
		return new Reply(200, "video/mp4", new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's', 'o', 'm'});
	}

	/** A TV channel of tv.json or a song of music.json. */
	private static boolean known(String id) {
		for (Map.Entry<String, JsonElement> group : ServiceEndpoints.data("tv.json").getAsJsonObject().entrySet()) {
			for (JsonElement channel : group.getValue().getAsJsonArray()) {
				if (channel.getAsJsonObject().get("content_id").getAsString().equals(id)) {
					return true;
				}
			}
		}
		for (JsonElement song : ServiceEndpoints.data("music.json").getAsJsonArray()) {
			if (song.getAsJsonObject().get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String hmac(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(PROJECT_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sha256(String data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
