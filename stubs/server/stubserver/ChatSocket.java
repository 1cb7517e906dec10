// The chat server's socket (port 8001, which ChatHub fixes), on netty-socketio. A client connects with the
// session_id header that the chat session call (AccountEndpoints' get_session) gave it; any other is refused.
// Its events, in ChatHub's shapes: "pm" {msg_id, receiver_id, msg, media_type, media_url} and "gm" {msg_id, group_id,
// ...} keep the message in its room (ApiEndpoints.messages, "pm|lo-hi" / "gm|id") and hand it on as the same event
// to every connected client of the sender and of each receiver (one who is offline gets it from "latest");
// "latest" / "history" {ref, timestamp?} answer with the room's messages after / before the timestamp (history: the
// newest PAGE of them); "broadcast" {msg_id, receivers, msg, media_type, media_url} sends a private message to each
// receiver and answers {meta}; "ack" {ref, messages:[{msg_id, status:"read"}]} marks them read by the caller,
// answers {code:"200"} and tells each sender with an "ack" event {messages:"[{msg_id, delivery_status}]"}.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stubserver.StubServer.Account;

import static stubserver.StubServer.map;

public final class ChatSocket {

	/** How many messages one "history" answer holds at most. */
	static final int PAGE = 20;

	private static SocketIOServer server;
	/** The connected clients of each user id. */
	private static final Map<String, List<SocketIOClient>> CLIENTS = new ConcurrentHashMap<String, List<SocketIOClient>>();
	private static long lastTime;

	private ChatSocket() {
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static synchronized void start() {
		if (server != null) {
			return;
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(8001);
		config.getSocketConfig().setReuseAddress(true);
		config.setAuthorizationListener(data -> AccountEndpoints.sessionUser(data.getHttpHeaders().get("session_id")) != null);
		server = new SocketIOServer(config);
		server.addConnectListener(client -> {
			client.set("user", AccountEndpoints.sessionUser(client.getHandshakeData().getHttpHeaders().get("session_id")));
			clients(user(client)).add(client);
		});
		server.addDisconnectListener(client -> clients(user(client)).remove(client));
		server.addEventListener("pm", Map.class, (client, data, ack) -> answer(ack, () -> send(client, data, false)));
		server.addEventListener("gm", Map.class, (client, data, ack) -> answer(ack, () -> send(client, data, true)));
		server.addEventListener("latest", Map.class, (client, data, ack) -> answer(ack, () -> range(client, data, true)));
		server.addEventListener("history", Map.class, (client, data, ack) -> answer(ack, () -> range(client, data, false)));
		server.addEventListener("broadcast", Map.class, (client, data, ack) -> answer(ack, () -> broadcast(client, data)));
		server.addEventListener("ack", Map.class, (client, data, ack) -> answer(ack, () -> read(client, data)));
		server.start();
	}

	static synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
			CLIENTS.clear();
		}
	}

	/** The user a connected client signed in as (kept on connect, so the event threads take no other lock for it). */
	static String user(SocketIOClient client) {
		return client.get("user");
	}

	/** The user's connected clients (a live list). */
	public static List<SocketIOClient> clients(String userId) {
		return CLIENTS.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<SocketIOClient>());
	}

	/** Sends an event to every connected client of the user (e.g. "notification" {action:"ban_user"}). */
	public static void tell(String userId, String event, Object data) {
		for (SocketIOClient client : clients(userId)) {
			client.sendEvent(event, data);
		}
	}

	/** "pm|lo-hi" for two user ids. */
	static String pmRef(String a, String b) {
		return Long.parseLong(a) < Long.parseLong(b) ? "pm|" + a + "-" + b : "pm|" + b + "-" + a;
	}

	/** Whether the user may read the room. */
	static boolean member(String userId, String ref) {
		if (ref.startsWith("pm|")) {
			for (String id : ref.substring(3).split("-")) {
				if (id.equals(userId)) {
					return true;
				}
			}
			return false;
		}
		ApiEndpoints.Group group = ref.startsWith("gm|") ? ApiEndpoints.group(ref.substring(3)) : null;
		return group != null && group.members.containsKey(userId);
	}

	/** Whether the receiver has read the message. */
	static boolean readBy(Map<String, Object> message, String userId) {
		for (Map<String, Object> status : statuses(message)) {
			if (userId.equals(status.get("receiver_id")) && "read".equals(status.get("status"))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> statuses(Map<String, Object> message) {
		return (List<Map<String, Object>>) message.computeIfAbsent("delivery_status", k -> new ArrayList<Map<String, Object>>());
	}

	/** Answers the event with what the handler gives; a handler's failure is printed (netty-socketio logs nowhere here). */
	private static void answer(AckRequest ack, Supplier<Object> handler) {
		try {
			Object reply = handler.get();
			if (ack.isAckRequested()) {
				ack.sendAckData(reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String str(Map<?, ?> data, String key) {
		Object value = data.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/** A strictly rising time in milliseconds, so a room's messages keep their order. */
	private static synchronized long nextTime() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	/** A copy that the socket may write out while the stored message changes. */
	private static Map<String, Object> copy(Map<String, Object> message) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(message);
		List<Object> statuses = new ArrayList<Object>();
		for (Map<String, Object> status : statuses(message)) {
			statuses.add(new LinkedHashMap<String, Object>(status));
		}
		copy.put("delivery_status", statuses);
		return copy;
	}

	private static Map<String, Object> message(String action, Account sender, String ref, Map<?, ?> data, List<String> to) {
		List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
		for (String id : to) {
			statuses.add(map("receiver_id", id, "status", clients(id).isEmpty() ? "sent" : "received"));
		}
		return map("action_type", action, "msg_id", str(data, "msg_id"), "sender_id", sender.uid, "sender_type", "SSO",
				"sender_displayname", sender.displayName, "datetime", ServiceEndpoints.now(), "timestamp", String.valueOf(nextTime()),
				"type", ref.substring(0, 2), "subject", "", "msg", str(data, "msg"), "media_type", str(data, "media_type"),
				// The app sends a sticker as its name in msg with no media_url; the server names its picture.
				"media_url", str(data, "media_type").equals("sticker") && str(data, "media_url").isEmpty()
						? MoreEndpoints.stickerUrl(str(data, "msg")) : str(data, "media_url"),
				"channel", "android", "ref", ref, "delivery_status", statuses);
	}

	/** A private (pm) or group (gm) message from the client's user. */
	private static Object send(SocketIOClient client, Map<?, ?> data, boolean group) {
		Account sender = StubServer.accountByUid(user(client));
		Account receiver = group ? null : StubServer.accountByUid(str(data, "receiver_id"));
		List<String> to = new ArrayList<String>();
		Map<String, Object> message;
		synchronized (ApiEndpoints.class) {
			String ref;
			if (group) {
				ApiEndpoints.Group g = ApiEndpoints.group(str(data, "group_id"));
				if (g == null || !g.members.containsKey(sender.uid)) {
					return map("code", "403", "description", "You are not in this group.");
				}
				ref = "gm|" + g.id;
				for (Map.Entry<String, String> m : g.members.entrySet()) {
					if (m.getValue().equals("SSO") && !m.getKey().equals(sender.uid)) {
						to.add(m.getKey());
					}
				}
				message = message("send_gm", sender, ref, data, to);
				message.put("receiver_id", g.id);
				message.put("receiver_type", "GROUP");
				message.put("receiver_displayname", g.name);
			} else {
				if (receiver == null) {
					return map("code", "404", "description", "No user " + str(data, "receiver_id"));
				}
				ref = pmRef(sender.uid, receiver.uid);
				to.add(receiver.uid);
				message = message("send_pm", sender, ref, data, to);
				message.put("receiver_id", receiver.uid);
				message.put("receiver_type", "SSO");
				message.put("receiver_displayname", receiver.displayName);
			}
			ApiEndpoints.messages(ref).add(message);
			message = copy(message);
		}
		to.add(sender.uid);
		for (String id : to) {
			tell(id, group ? "gm" : "pm", message);
		}
		return map("code", "200", "description", "ok", "msg_id", message.get("msg_id"));
	}

	/** The room's messages after the timestamp (latest), or the newest PAGE before it (history). */
	private static Object range(SocketIOClient client, Map<?, ?> data, boolean after) {
		String ref = str(data, "ref");
		String me = user(client);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (ApiEndpoints.class) {
			if (!member(me, ref)) {
				return found;
			}
			String time = str(data, "timestamp");
			long limit = time.isEmpty() ? (after ? Long.MIN_VALUE : Long.MAX_VALUE) : Long.parseLong(time);
			for (Map<String, Object> message : ApiEndpoints.messages(ref)) {
				long t = Long.parseLong(String.valueOf(message.get("timestamp")));
				if (after ? t > limit : t < limit) {
					found.add(copy(message));
				}
			}
		}
		return after || found.size() <= PAGE ? found : new ArrayList<Map<String, Object>>(found.subList(found.size() - PAGE, found.size()));
	}

	/** One private message to each receiver; the answer's meta names them all. */
	private static Object broadcast(SocketIOClient client, Map<?, ?> data) {
		Account sender = StubServer.accountByUid(user(client));
		List<String> receivers = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		Object listed = data.get("receivers");
		List<Account> accounts = new ArrayList<Account>();
		for (Object id : listed instanceof List ? (List<?>) listed : new ArrayList<Object>()) {
			Account receiver = StubServer.accountByUid(String.valueOf(id));
			if (receiver != null && !receiver.uid.equals(sender.uid)) {
				accounts.add(receiver);
			}
		}
		synchronized (ApiEndpoints.class) {
			for (Account receiver : accounts) {
				List<String> to = new ArrayList<String>();
				to.add(receiver.uid);
				Map<String, Object> message = message("send_pm", sender, pmRef(sender.uid, receiver.uid), data, to);
				message.put("receiver_id", receiver.uid);
				message.put("receiver_type", "SSO");
				message.put("receiver_displayname", receiver.displayName);
				ApiEndpoints.messages(pmRef(sender.uid, receiver.uid)).add(message);
				receivers.add(receiver.uid);
				names.add(receiver.displayName);
				sent.add(copy(message));
			}
		}
		for (Map<String, Object> message : sent) {
			tell((String) message.get("receiver_id"), "pm", message);
		}
		Map<String, Object> meta = sent.isEmpty() ? map("msg_id", str(data, "msg_id"), "datetime", ServiceEndpoints.now(), "msg", str(data, "msg"))
				: new LinkedHashMap<String, Object>(sent.get(0));
		meta.put("action_type", "broadcast");
		meta.put("sender_id", sender.uid);
		meta.put("sender_type", "SSO");
		meta.put("sender_displayname", sender.displayName);
		meta.put("type", "S");
		meta.put("subject", "");
		meta.put("channel", "android");
		meta.remove("receiver_id");
		meta.remove("receiver_type");
		meta.remove("receiver_displayname");
		meta.remove("ref");
		meta.put("receivers", receivers);
		meta.put("receivers_displayname", names);
		return map("code", sent.isEmpty() ? "400" : "200", "meta", meta);
	}

	/** A read receipt: the listed messages of the room are read by the client's user; their senders are told. */
	private static Object read(SocketIOClient client, Map<?, ?> data) {
		String me = user(client);
		String ref = str(data, "ref");
		List<String> ids = new ArrayList<String>();
		Object listed = data.get("messages");
		for (Object item : listed instanceof List ? (List<?>) listed : new ArrayList<Object>()) {
			if (item instanceof Map && "read".equals(((Map<?, ?>) item).get("status"))) {
				ids.add(str((Map<?, ?>) item, "msg_id"));
			}
		}
		Map<String, List<Map<String, Object>>> bySender = new LinkedHashMap<String, List<Map<String, Object>>>();
		synchronized (ApiEndpoints.class) {
			if (!member(me, ref)) {
				return map("code", "403", "description", "You are not in this room.");
			}
			for (Map<String, Object> message : ApiEndpoints.messages(ref)) {
				String sender = String.valueOf(message.get("sender_id"));
				if (!ids.contains(String.valueOf(message.get("msg_id"))) || sender.equals(me)) {
					continue;
				}
				List<Map<String, Object>> statuses = statuses(message);
				statuses.removeIf(s -> me.equals(s.get("receiver_id")));
				statuses.add(map("receiver_id", me, "status", "read"));
				bySender.computeIfAbsent(sender, k -> new ArrayList<Map<String, Object>>())
						.add(map("msg_id", message.get("msg_id"), "delivery_status", copy(message).get("delivery_status")));
			}
		}
		for (Map.Entry<String, List<Map<String, Object>>> sender : bySender.entrySet()) {
			tell(sender.getKey(), "ack", map("ref", ref, "messages", new Gson().toJson(sender.getValue())));
		}
		return map("code", "200", "description", "ok");
	}
}
