// The stub server's answers for the side programs and the logger: the YouTube query suggestions on
// suggestqueries.google.com (SuggestQueries and MuzeYouTubeSearchActivity; phrases from data/suggestions.json), the
// videos on media.example/videos/ (com.ixtadex.downloader.Main; files named in data/videos.json, made as MP4 bytes of
// their size) and the log service on logs.service.example/logs/<token> (AndroidLogger, TimedLogger), which keeps the
// lines posted under each token.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class SideEndpoints {

	private SideEndpoints() {
	}

	private static final int MAX_SUGGESTIONS = 10;
	private static final Map<String, List<String>> LOGS = new LinkedHashMap<String, List<String>>(); // token -> lines

	static void register(StubServer s) {
		s.route("suggestqueries.google.com", "/complete/search", SideEndpoints::suggest);
		s.route("media.example", "/videos/", SideEndpoints::video);
		s.route("logs.service.example", "/logs/", SideEndpoints::logs);
	}

	static synchronized void reset() {
		LOGS.clear();
	}

	/** The lines posted under this log token, in the order they came. */
	public static synchronized List<String> logLines(String token) {
		return new ArrayList<String>(LOGS.getOrDefault(token, new ArrayList<String>()));
	}

	/**
	 * GET complete/search?ds=yt&client=youtube&hjson=t&q=...: the phrases of suggestions.json that start with the
	 * query, or have a word that does, as [query, [[phrase, 0], ...]].
	 */
	private static Reply suggest(Request r) {
		String q = r.param("q").trim().toLowerCase(Locale.ROOT);
		List<Object> found = new ArrayList<Object>();
		if (!q.isEmpty()) {
			for (JsonElement phrase : ServiceEndpoints.data("suggestions.json").getAsJsonArray()) {
				String text = phrase.getAsString();
				String lower = text.toLowerCase(Locale.ROOT);
				if ((lower.startsWith(q) || lower.contains(" " + q)) && found.size() < MAX_SUGGESTIONS) {
					found.add(List.of(text, 0));
				}
			}
		}
		return Reply.json(List.of(r.param("q"), found));
	}

	/** GET videos/<name>: the video of videos.json with that name, an MP4 file (ftyp and mdat boxes) of its size. */
	private static Reply video(Request r) {
		String name = r.path.substring("/videos/".length());
		for (JsonElement video : ServiceEndpoints.data("videos.json").getAsJsonArray()) {
			JsonObject v = video.getAsJsonObject();
			if (v.get("name").getAsString().equals(name)) {
				byte[] bytes = new byte[v.get("size").getAsInt()];
				// No moov box is written and the payload after the mdat header is a counting byte
				// pattern, so unlike a real MP4 there is nothing a player can decode; only the
				// size and the first two boxes match.
				byte[] head = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's', 'o', 'm'};
				System.arraycopy(head, 0, bytes, 0, head.length);
				int mdat = bytes.length - head.length;
				byte[] box = {(byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't'};
				System.arraycopy(box, 0, bytes, head.length, box.length);
				for (int i = head.length + box.length; i < bytes.length; i++) {
					bytes[i] = (byte) i;
				}
				return new Reply(200, "video/mp4", bytes);
			}
		}
		return Reply.text(404, "No video " + name + ".");
	}

	/** POST logs/<token>: keeps each line of the body under the token. GET logs/<token>: the lines kept. */
	private static synchronized Reply logs(Request r) {
		String token = r.path.substring("/logs/".length());
		if (token.isEmpty() || token.contains("/")) {
			return Reply.text(404, "No log token.");
		}
		if (r.method.equals("GET")) {
			return Reply.text(200, String.join("\n", LOGS.getOrDefault(token, new ArrayList<String>())));
		}
		List<String> lines = LOGS.computeIfAbsent(token, t -> new ArrayList<String>());
		for (String line : new String(r.body, StandardCharsets.UTF_8).split("\n")) {
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		return Reply.json(StubServer.map("token", token, "lines", lines.size()));
	}
}
