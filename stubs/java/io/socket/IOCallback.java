package io.socket;

import org.json.JSONObject;

/**
 * Stand-in for IOCallback of the old socket.io-java-client (io.socket, not served by any
 * registry). Receives the connection state and every event the server sends.
 */
public interface IOCallback {

	void onDisconnect();

	void onConnect();

	void onMessage(String data, IOAcknowledge ack);

	void onMessage(JSONObject json, IOAcknowledge ack);

	void on(String event, IOAcknowledge ack, Object... args);

	void onError(SocketIOException socketIOException);
}
