// The chat list's /pm2/ methods (on ApiEndpoints' chat hosts, rooms and groups): get_pm_by_friend lists the user's
// private chats with their last message, get_group_chat_by_user the user's groups, hide_pm_by_friend hides a
// private chat until a newer message comes. The chat socket (ChatSocket) keeps and delivers the messages.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.map;

final class ChatEndpoints {

	/** "user|friend" -> the timestamp of the last message when the user hid the chat. */
	private static final Map<String, Long> HIDDEN = new HashMap<String, Long>();

	private ChatEndpoints() {
	}

	static void register(StubServer s) {
		ApiEndpoints.PM2.put("get_pm_by_friend", ChatEndpoints::chats);
		ApiEndpoints.PM2.put("get_group_chat_by_user", ChatEndpoints::groups);
		ApiEndpoints.PM2.put("hide_pm_by_friend", ChatEndpoints::hide);
	}

	static synchronized void reset() {
		HIDDEN.clear();
	}

	private static long time(Map<String, Object> message) {
		return Long.parseLong(String.valueOf(message.get("timestamp")));
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/** The last message of the room, or null. */
	private static Map<String, Object> last(String ref) {
		List<Map<String, Object>> messages = ApiEndpoints.messages(ref);
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** get_pm_by_friend?user_id: {friends:{item:[...]}}, the newest chat first. */
	private static Reply chats(Request r) {
		String me = r.param("user_id");
		if (StubServer.accountByUid(me) == null) {
			return Reply.json(map("code", "404", "msg", "No user " + me));
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		synchronized (ApiEndpoints.class) {
			for (String ref : ApiEndpoints.refs()) {
				Map<String, Object> last = last(ref);
				if (!ref.startsWith("pm|") || last == null || !ChatSocket.member(me, ref)) {
					continue;
				}
				String[] ids = ref.substring(3).split("-");
				String friend = ids[0].equals(me) ? ids[1] : ids[0];
				Long hidden = hidden(me, friend);
				Account account = StubServer.accountByUid(friend);
				if ((hidden != null && time(last) <= hidden) || account == null) {
					continue;
				}
				boolean mine = me.equals(last.get("sender_id"));
				String mediaType = text(last.get("media_type")).equals("text") ? "" : text(last.get("media_type"));
				items.add(map("id", last.get("msg_id"), "displayname", account.displayName, "friend_id", friend,
						"friend_type", "SSO", "msg", last.get("msg"), "date_time", last.get("datetime"), "media_type", mediaType,
						"media_url", text(last.get("media_url")), "status", mine || ChatSocket.readBy(last, me) ? "r" : "u",
						"type", mine ? "s" : "r", "sender", last.get("sender_id"), "user_id", me, "user_type", "SSO",
						"channel", text(last.get("channel")), "timestamp", last.get("timestamp")));
			}
		}
		items.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("timestamp")), Long.parseLong((String) a.get("timestamp"))));
		return Reply.json(map("code", "200", "friends", map("item", items)));
	}

	/** get_group_chat_by_user?user_id: {groups:{item:[...]}}, the group with the newest message first. */
	private static Reply groups(Request r) {
		String me = r.param("user_id");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		synchronized (ApiEndpoints.class) {
			for (ApiEndpoints.Group group : ApiEndpoints.groups()) {
				if (group.ownerId.isEmpty() || !group.members.containsKey(me)) {
					continue; // open rooms of exclusive content are not listed
				}
				Map<String, Object> last = last("gm|" + group.id);
				String mediaType = last == null ? "" : text(last.get("media_type"));
				boolean media = !mediaType.isEmpty() && !mediaType.equals("text") && !mediaType.equals("sticker");
				String sender = last == null ? "" : text(last.get("sender_id"));
				items.add(map("group_id", group.id, "group_create", group.created, "group_name", group.name,
						"datetime", last == null ? group.created : last.get("datetime"),
						"msg", last == null ? "" : media ? mediaType : text(last.get("msg")),
						"num_members", String.valueOf(group.members.size()), "owner_id", group.ownerId,
						"photo", group.photo.isEmpty() ? "http://upload.service.example/avatar/picture.php?id=" + group.id : group.photo,
						"sender", sender, "status", last == null || sender.equals(me) || ChatSocket.readBy(last, me) ? "r" : "u",
						"timestamp", last == null ? "0" : last.get("timestamp")));
			}
		}
		items.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("timestamp")), Long.parseLong((String) a.get("timestamp"))));
		return Reply.json(map("code", "200", "groups", map("item", items)));
	}

	private static synchronized Long hidden(String me, String friend) {
		return HIDDEN.get(me + "|" + friend);
	}

	/** hide_pm_by_friend?user_id&friend_id: {code, msg}. */
	private static Reply hide(Request r) {
		String me = r.param("user_id");
		String friend = r.param("friend_id");
		Map<String, Object> last;
		synchronized (ApiEndpoints.class) {
			last = StubServer.accountByUid(me) == null || StubServer.accountByUid(friend) == null ? null
					: last(ChatSocket.pmRef(me, friend));
		}
		if (last == null) {
			return Reply.json(map("code", "404", "msg", "There is no chat with " + friend + "."));
		}
		synchronized (ChatEndpoints.class) {
			HIDDEN.put(me + "|" + friend, time(last));
		}
		return Reply.json(map("code", "200", "msg", "ok"));
	}
}
