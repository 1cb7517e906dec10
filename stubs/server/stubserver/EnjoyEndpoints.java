// The stub server's answers for the Enjoy tab beyond ServiceEndpoints' catalogues: the music web page
// (api.service.example/enjoy/music, the songs of music.json with the links WebViewFragment handles), the songs' audio
// files on media.example/music/, and campus bans: a banned user's group reads "ban" "0" in the campus info, its
// exclusive content is withheld, and the user's chat sockets get the "notification" ban_user / unban_user. Also
// YouTube for the com.obveria code: the Data API v3 search and videos calls (www.googleapis.com, videos of
// data/youtube.json) and the watch pages with their streams (www.youtube.com), which MuzeYouTubeCaching reads for
// those videos and for the TV playlist's.
package stubserver;

import static stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class EnjoyEndpoints {

	private EnjoyEndpoints() {
	}

	private static final Set<String> BANS = new HashSet<String>(); // "uid|groupId"

	static void register(StubServer s) {
		s.route("api.service.example", "/enjoy/music", EnjoyEndpoints::musicPage);
		s.route("media.example", "/music/", EnjoyEndpoints::audio);
		s.route("www.googleapis.com", "/youtube/v3/search", EnjoyEndpoints::youtubeSearch);
		s.route("www.googleapis.com", "/youtube/v3/videos", EnjoyEndpoints::youtubeVideos);
		s.route("www.youtube.com", "/watch", EnjoyEndpoints::watchPage);
		s.route("www.youtube.com", "/videoplayback", EnjoyEndpoints::videoPlayback);
	}

	static synchronized void reset() {
		BANS.clear();
	}

	/** Bans (or unbans) the user from a campus group, and tells the user's connected chat clients. */
	public static void setBanned(String uid, String groupId, boolean banned) {
		synchronized (EnjoyEndpoints.class) {
			if (banned) {
				BANS.add(uid + "|" + groupId);
			} else {
				BANS.remove(uid + "|" + groupId);
			}
		}
		String event = "{\"action\":\"" + (banned ? "ban_user" : "unban_user") + "\",\"group_id\":\"" + groupId + "\"}";
		ChatSocket.clients(uid).forEach(client -> client.sendEvent("notification", event));
	}

	/** Whether the user is banned from the campus group. */
	public static synchronized boolean isBanned(String uid, String groupId) {
		return BANS.contains(uid + "|" + groupId);
	}

	/** GET enjoy/music[?song=id]: a page of the songs (or the one), each with its stream, video, player and own page. */
	private static Reply musicPage(Request r) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Music</title></head><body><ul>");
		for (JsonElement s : ServiceEndpoints.data("music.json").getAsJsonArray()) {
			JsonObject song = s.getAsJsonObject();
			String id = song.get("id").getAsString();
			if (!r.param("song").isEmpty() && !r.param("song").equals(id)) {
				continue;
			}
			String audio = "http://media.example/music/" + id + ".mp3";
			html.append("<li>").append(song.get("title").getAsString()).append(" - ")
					.append(song.getAsJsonObject("artist").get("title").getAsString())
					.append(" <a href=\"rtsp://media.example/music/").append(id).append(".sdp\">Live</a>")
					.append(" <a href=\"http://media.example/stream/").append(id).append(".mp4\">Video</a>")
					.append(" <a href='app://{\"method\":\"mediaPlayer\",\"parameters\":{\"url\":\"").append(audio).append("\"}}'>Play</a>")
					.append(" <a href='app://{\"method\":\"newpage\",\"parameters\":{\"title\":\"")
					.append(song.get("title").getAsString()).append("\",\"url\":\"http://api.service.example/enjoy/music?song=")
					.append(id).append("\"}}'>More</a></li>");
		}
		return new Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply youtubeError(int code, String message) {
		return Reply.json(code, map("error", map("code", code, "message", message)));
	}

	/** The videos of youtube.json. */
	private static List<JsonObject> videos() {
		List<JsonObject> videos = new ArrayList<JsonObject>();
		ServiceEndpoints.data("youtube.json").getAsJsonArray().forEach(v -> videos.add(v.getAsJsonObject()));
		return videos;
	}

	/**
	 * GET youtube/v3/search?key&q&type=video&part=snippet&maxResults: the videos of youtube.json matching q, where
	 * "|" separates alternatives and "+" or spaces the words that must all appear in the title, channel or description.
	 */
	private static Reply youtubeSearch(Request r) {
		if (r.param("key").isEmpty()) {
			return youtubeError(403, "The request is missing a valid API key.");
		}
		int max = Math.min(50, ServiceEndpoints.intParam(r, "maxResults", 5));
		List<Object> items = new ArrayList<Object>();
		for (JsonObject video : videos()) {
			String text = (video.get("title").getAsString() + " " + video.get("channel").getAsString() + " "
					+ video.get("description").getAsString()).toLowerCase(Locale.ROOT);
			boolean match = false;
			for (String alternative : r.param("q").toLowerCase(Locale.ROOT).split("\\|")) {
				boolean all = !alternative.trim().isEmpty();
				for (String word : alternative.split("[+\\s]+")) {
					all &= text.contains(word);
				}
				match |= all;
			}
			if (match && items.size() < max) {
				String thumb = video.get("thumbnail").getAsString();
				items.add(map("kind", "youtube#searchResult", "id", map("kind", "youtube#video", "videoId", video.get("id")),
						"snippet", map("title", video.get("title"), "description", video.get("description"),
								"channelTitle", video.get("channel"), "thumbnails", map("default", map("url", thumb),
										"medium", map("url", thumb.replace(".jpg", "_mq.jpg")), "high", map("url", thumb.replace(".jpg", "_hq.jpg"))))));
			}
		}
		// totalResults counts only this page and no nextPageToken is ever given, whereas the real
		// search reports an estimate of all matches and pages through them with pageToken.
		return Reply.json(map("kind", "youtube#searchListResponse", "pageInfo", map("totalResults", items.size(),
				"resultsPerPage", max), "items", items));
	}

	/** GET youtube/v3/videos?key&id=a,b,...&part=contentDetails,statistics: each known video, in the order asked. */
	private static Reply youtubeVideos(Request r) {
		if (r.param("key").isEmpty()) {
			return youtubeError(403, "The request is missing a valid API key.");
		}
		// The part parameter is ignored here, so contentDetails and statistics always come back;
		// the real videos call requires part and returns only the parts it names.
		List<Object> items = new ArrayList<Object>();
		for (String id : r.param("id").split(",")) {
			for (JsonObject video : videos()) {
				if (video.get("id").getAsString().equals(id)) {
					items.add(map("kind", "youtube#video", "id", id, "contentDetails", map("duration", video.get("duration")),
							"statistics", map("viewCount", video.get("views"))));
				}
			}
		}
		return Reply.json(map("kind", "youtube#videoListResponse", "items", items));
	}

	/**
	 * The YouTube ids the server has a watch page and stream for: youtube.json's (save those "withdrawn", which the search
	 * still finds), and the TV channels' as the playlist names them ("tv" and nine digits).
	 */
	private static boolean knownVideo(String id) {
		for (JsonObject video : videos()) {
			if (video.get("id").getAsString().equals(id) && !video.has("withdrawn")) {
				return true;
			}
		}
		for (Map.Entry<String, JsonElement> group : ServiceEndpoints.data("tv.json").getAsJsonObject().entrySet()) {
			for (JsonElement channel : group.getValue().getAsJsonArray()) {
				if (String.format("tv%09d", channel.getAsJsonObject().get("content_id").getAsInt()).equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * GET watch?v=<id>: the video's page, whose player config carries url_encoded_fmt_stream_map (comma-separated
	 * streams, each a form of type, quality and url joined by the escaped "\u0026" of the page's JSON).
	 */
	private static Reply watchPage(Request r) {
		String id = r.param("v");
		if (!knownVideo(id)) {
			return new Reply(404, "text/html; charset=utf-8", "<html><body>This video is unavailable.</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder map = new StringBuilder();
		for (String quality : new String[] {"medium", "small"}) {
			String url = "http://www.youtube.com/videoplayback?id=" + id + "&quality=" + quality;
			map.append(map.length() == 0 ? "" : ",").append("type=").append(URLEncoder.encode("video/mp4; codecs=\"avc1.42001E\"", StandardCharsets.UTF_8))
					.append("\\u0026quality=").append(quality).append("\\u0026url=").append(URLEncoder.encode(url, StandardCharsets.UTF_8));
		}
		String page = "<html><head><title>" + id + "</title></head><body><script>var ytplayer = {\"args\":{\"video_id\":\"" + id
				+ "\",\"url_encoded_fmt_stream_map\":\"" + map + "\"}};</script></body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** GET videoplayback?id=...: a few bytes of an MP4 file (its ftyp box) for a known video. */
	private static Reply videoPlayback(Request r) {
		if (!knownVideo(r.param("id"))) {
			return Reply.text(404, "No video.");
		}
		// Only a 20-byte ftyp box comes back, with no media data after it, unlike a real video
		// stream.
		return new Reply(200, "video/mp4", new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's', 'o', 'm'});
	}

	/** GET music/<song id>.mp3: a few bytes of an MP3 file (an ID3 header) for the songs of music.json. */
	private static Reply audio(Request r) {
		String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("(_\\d+)?\\.mp3$", "");
		for (JsonElement song : ServiceEndpoints.data("music.json").getAsJsonArray()) {
			if (song.getAsJsonObject().get("id").getAsString().equals(id)) {
				return new Reply(200, "audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
			}
		}
		return Reply.text(404, "No song " + id + ".");
	}
}
