// The chat server's socket (port 8001, which ChatHub fixes), on netty-socketio. A client connects with the
// session_id header that the chat session call (AccountEndpoints' get_session) gave it; any other is refused.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatSocket {

	private static SocketIOServer server;
	/** The connected clients of each user id. */
	private static final Map<String, List<SocketIOClient>> CLIENTS = new ConcurrentHashMap<String, List<SocketIOClient>>();

	private ChatSocket() {
	}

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
		server.addConnectListener(client -> clients(user(client)).add(client));
		server.addDisconnectListener(client -> clients(user(client)).remove(client));
		server.start();
	}

	static synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
			CLIENTS.clear();
		}
	}

	/** The user a connected client signed in as. */
	static String user(SocketIOClient client) {
		return AccountEndpoints.sessionUser(client.getHandshakeData().getHttpHeaders().get("session_id"));
	}

	/** The user's connected clients (a live list). */
	public static List<SocketIOClient> clients(String userId) {
		return CLIENTS.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<SocketIOClient>());
	}
}
