package com.vellelia.mylife;

import com.alrovio.mobile.android.mylifelite.spw.Screens;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubserver.StubServer;

/** The other side of a chat in tests: a plain socket.io client signed in as another account, no ChatHub. */
public final class ChatPeer implements IOCallback {

	public final String uid;
	private final SocketIO socket;
	/**
	 * Volatile because the socket's callback thread writes it and waitFor reads it.
	 */
	private volatile boolean connected;
	/** Each event the server sent: {event, its JSON}. */
	public final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();

	private ChatPeer(String username) throws Exception {
		uid = StubServer.account(username).uid;
		String token = StubServer.issueToken(username);
		// The session comes from the chat service with a freshly issued token. Its id must be sent
		// as a header on connect.
		InputStream in = new URL("http://chat.service.example/pm2/?method=get_session&access_token=" + token).openStream();
		JSONObject session = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		socket = new SocketIO("http://chat.service.example:8001");
		// Must be set before connect() so the handshake carries it.
		socket.addHeader("session_id", session.getString("session_id"));
		socket.connect(this);
	}

	/** Connects as the account and waits until the socket is up. */
	public static ChatPeer connect(String username) throws Exception {
		ChatPeer peer = new ChatPeer(username);
		Screens.waitFor(() -> peer.connected);
		return peer;
	}

	public void close() {
		socket.disconnect();
	}

	/** Emits the event and waits for the server's answer (its first argument). */
	public Object emit(String event, JSONObject data) {
		Object[] answer = new Object[1];
		socket.emit(event, new IOAcknowledge() {
			@Override
			public void ack(Object... args) {
				// An ack with no arguments is stored as "". A null would keep the wait below
				// running forever.
				answer[0] = args.length > 0 ? args[0] : "";
			}
		}, data);
		Screens.waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Sends a private text message. */
	public void say(String to, String msgId, String text) throws Exception {
		emit("pm", new JSONObject().put("msg_id", msgId).put("receiver_id", to).put("msg", text)
				.put("media_type", "").put("media_url", ""));
	}

	/** Makes a group with the friend in it; returns its id. */
	public String createGroup(String name, String friend) throws Exception {
		InputStream in = new URL("http://chat.service.example/pm2/?method=createGroup&user_id=" + uid
				+ "&group_name=" + name + "&friend_list=" + friend + ",").openStream();
		JSONObject group = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		return group.getString("group_id");
	}

	/** Waits for an event whose JSON holds the text; returns that JSON. */
	public JSONObject await(String event, String contains) throws Exception {
		Object[] found = new Object[1];
		Screens.waitFor(() -> {
			for (Object[] e : events) {
				// Matches on the JSON's text. The first matching event in arrival order wins.
				if (e[0].equals(event) && e[1].toString().contains(contains)) {
					found[0] = e[1];
					return true;
				}
			}
			return false;
		});
		return new JSONObject(found[0].toString());
	}

	@Override
	public void onConnect() {
		connected = true;
	}

	@Override
	public void onDisconnect() {
		connected = false;
	}

	@Override
	public void onMessage(String data, IOAcknowledge ack) {
	}

	@Override
	public void onMessage(JSONObject json, IOAcknowledge ack) {
	}

	@Override
	public void on(String event, IOAcknowledge ack, Object... args) {
		// An event with no arguments is stored with "" as its JSON.
		events.add(new Object[] {event, args.length > 0 ? args[0] : ""});
	}

	@Override
	public void onError(SocketIOException e) {
	}
}
