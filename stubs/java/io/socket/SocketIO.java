package io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;
import io.socket.engineio.client.transports.WebSocket;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for SocketIO of the old socket.io-java-client (io.socket, not served by any registry).
 * It hands every call on to the served io.socket:socket.io-client (io.socket.client.Socket): the
 * headers go on each request of the transport, emits with an IOAcknowledge get the server's answer
 * there, and every event the server sends reaches IOCallback.on (or onMessage for "message") with
 * an IOAcknowledge that answers the server. The served client reconnects by itself after a lost
 * connection, and onConnect is called again each time. It connects over a WebSocket straight away,
 * as the old client did when the server offered one: the served client's upgrade from long-polling
 * can stall (netty-socketio ends the pending poll once, with a noop, when the WebSocket probe comes;
 * if that noop arrives before the probe's answer, the client polls again and then waits for that
 * poll, which the server holds, before it sends anything).
 */
public class SocketIO {

	/** The client's own events, which are never the server's. */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(Socket.EVENT_CONNECT,
			Socket.EVENT_CONNECTING, Socket.EVENT_DISCONNECT, Socket.EVENT_ERROR, Socket.EVENT_CONNECT_ERROR,
			Socket.EVENT_CONNECT_TIMEOUT, Socket.EVENT_RECONNECT, Socket.EVENT_RECONNECT_ERROR,
			Socket.EVENT_RECONNECT_FAILED, Socket.EVENT_RECONNECT_ATTEMPT, Socket.EVENT_RECONNECTING,
			Socket.EVENT_PING, Socket.EVENT_PONG));

	/** Given to the callback when the server asked for no answer. */
	private static final IOAcknowledge NO_ACK = new IOAcknowledge() {
		@Override
		public void ack(Object... args) {
		}
	};

	private final Socket mSocket;
	private final Map<String, List<String>> mHeaders = new HashMap<String, List<String>>();
	private final Set<String> mForwarded = new HashSet<String>();
	private IOCallback mCallback;

	public SocketIO(String url) throws MalformedURLException {
		IO.Options options = new IO.Options();
		options.forceNew = true;
		options.transports = new String[] {WebSocket.NAME};
		try {
			mSocket = IO.socket(new URL(url).toURI(), options);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}

		mSocket.io().on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				((Transport) args[0]).on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
					@SuppressWarnings("unchecked")
					@Override
					public void call(Object... args) {
						((Map<String, List<String>>) args[0]).putAll(mHeaders);
					}
				});
			}
		});

		// The served client only hands on events that have a listener, so each event name is
		// given one the first time a packet carries it. This listener is added before the socket
		// adds its own, so it runs first.
		mSocket.io().on(Manager.EVENT_PACKET, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Packet<?> packet = (Packet<?>) args[0];
				if ((packet.type == Parser.EVENT || packet.type == Parser.BINARY_EVENT)
						&& "/".equals(packet.nsp) && packet.data instanceof JSONArray) {
					forward(((JSONArray) packet.data).optString(0));
				}
			}
		});
	}

	/** A null value is left out, as no request can carry it. */
	public void addHeader(String key, String value) {
		if (value != null) {
			mHeaders.put(key, Arrays.asList(value));
		}
	}

	public void connect(IOCallback callback) {
		mCallback = callback;
		mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				mCallback.onConnect();
			}
		});
		mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				mCallback.onDisconnect();
			}
		});
		Emitter.Listener onError = new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Object error = args.length > 0 ? args[0] : null;
				if (error instanceof Exception) {
					mCallback.onError(new SocketIOException(((Exception) error).getMessage(), (Exception) error));
				} else {
					mCallback.onError(new SocketIOException(String.valueOf(error)));
				}
			}
		};
		mSocket.on(Socket.EVENT_ERROR, onError);
		mSocket.on(Socket.EVENT_RECONNECT_FAILED, onError);
		mSocket.connect();
	}

	public void reconnect() {
		mSocket.disconnect();
		mSocket.connect();
	}

	public void disconnect() {
		mSocket.disconnect();
	}

	public boolean isConnected() {
		return mSocket.connected();
	}

	/** A null acknowledge sends the event without asking the server for an answer. */
	public void emit(String event, final IOAcknowledge ack, Object... args) {
		if (ack == null) {
			mSocket.emit(event, args);
		} else {
			mSocket.emit(event, args, new Ack() {
				@Override
				public void call(Object... args) {
					ack.ack(args);
				}
			});
		}
	}

	private void forward(final String event) {
		if (RESERVED.contains(event) || !mForwarded.add(event)) {
			return;
		}
		mSocket.on(event, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				IOAcknowledge ack = NO_ACK;
				Object[] data = args;
				// The served client puts the answer callback last when the server asked for one.
				if (args.length > 0 && args[args.length - 1] instanceof Ack) {
					final Ack answer = (Ack) args[args.length - 1];
					ack = new IOAcknowledge() {
						@Override
						public void ack(Object... args) {
							answer.call(args);
						}
					};
					data = Arrays.copyOf(args, args.length - 1);
				}
				if (Socket.EVENT_MESSAGE.equals(event)) {
					Object message = data.length > 0 ? data[0] : "";
					if (message instanceof JSONObject) {
						mCallback.onMessage((JSONObject) message, ack);
					} else {
						mCallback.onMessage(String.valueOf(message), ack);
					}
				} else {
					mCallback.on(event, ack, data);
				}
			}
		});
	}
}
