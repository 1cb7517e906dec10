// The stub server: it stands in for the app's hosts (widget.example, sso.example, data.example and the others
// in stubs/hosts) on this machine. HTTP on port 80, HTTPS on port 443 with the self-signed certificate in
// stubs/server/stub.jks (password "changeit"; the same file is the client's trust store). The JVM is pointed at
// it with -Djdk.net.hosts.file=stubs/hosts. Requests are routed by Host header and path prefix; all state is
// kept in memory. Start it with StubServer.start() (tests) or main() (blocks).
//
// Adding endpoints: call route(host, pathPrefix, handler) (from the constructor for the built-in ones, or on the
// instance start() returns). A handler gets a Request (method, host, path, headers, query and form parameters,
// raw body) and returns a Reply (Reply.json(map), Reply.text(...)). The longest matching prefix wins.
// Handlers that need the signed-in user call accountForToken(access_token).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	// ------------------------------------------------------------------------------------------
	// Routing
	// ------------------------------------------------------------------------------------------

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Headers headers;
		public final Map<String, String> query;
		public final Map<String, String> form;
		public final byte[] body;

		Request(String method, String host, String path, Headers headers, Map<String, String> query,
				Map<String, String> form, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.headers = headers;
			this.query = query;
			this.form = form;
			this.body = body;
		}

		/** A form field, else a query parameter, else "". */
		public String param(String name) {
			String value = form.containsKey(name) ? form.get(name) : query.get(name);
			return value == null ? "" : value;
		}
	}

	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		/** status 200, the value written as JSON (maps, lists, strings, numbers). */
		public static Reply json(Object value) {
			return json(200, value);
		}

		public static Reply json(int status, Object value) {
			return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** An ordered map from key, value, key, value, ... for building replies. */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final class Route {
		final String host;
		final String prefix;
		final Handler handler;

		Route(String host, String prefix, Handler handler) {
			this.host = host;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();

	/** Serves requests to host whose path starts with pathPrefix (HTTP and HTTPS alike). */
	public synchronized void route(String host, String pathPrefix, Handler handler) {
		routes.add(new Route(host.toLowerCase(Locale.ROOT), pathPrefix, handler));
	}

	private synchronized Handler find(String host, String path) {
		Route best = null;
		for (Route route : routes) {
			if (route.host.equals(host) && path.startsWith(route.prefix)
					&& (best == null || route.prefix.length() > best.prefix.length())) {
				best = route;
			}
		}
		return best == null ? null : best.handler;
	}

	private void serve(HttpExchange exchange) {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
			host = host.replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded")
					? parseParams(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
			Request request = new Request(exchange.getRequestMethod(), host, path, exchange.getRequestHeaders(),
					parseParams(exchange.getRequestURI().getRawQuery()), form, body);
			Handler handler = find(host, path);
			Reply reply;
			try {
				reply = handler == null ? Reply.text(404, "stub server: no route for " + host + path) : handler.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.text(500, "stub server: " + e);
			}
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			boolean head = request.method.equals("HEAD"); // a GET's headers, Content-Length included, and no body
			if (head) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			}
			exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = exchange.getResponseBody();
			if (!head) {
				out.write(reply.body);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	private static Map<String, String> parseParams(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	// ------------------------------------------------------------------------------------------
	// Start and stop
	// ------------------------------------------------------------------------------------------

	private static StubServer instance;

	private final HttpServer http;
	private final HttpsServer https;

	/** Starts the server once (ports 80 and 443 on the loopback address) and returns it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance.https.stop(0);
			ChatSocket.stop();
			instance = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on ports 80, 443 and 8001");
		Thread.currentThread().join();
	}

	private StubServer() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance(new File(System.getProperty("stubserver.keystore", "stubs/server/stub.jks")), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this::serve);
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
		}

		route("widget.example", "/service/mtv/getTime.php", StubServer::getTime);
		route("sso.example", "/api/proxyAPI.php", StubServer::ssoProxy);
		route("data.example", "/profile/me", StubServer::profileMe);
		ApiEndpoints.register(this);
		ServiceEndpoints.register(this);
		MediaEndpoints.register(this);
		RegistrationEndpoints.register(this);
		ChatEndpoints.register(this);
		EnjoyEndpoints.register(this);
		MoreEndpoints.register(this);
		CameraEndpoints.register(this);
		SideEndpoints.register(this);

		http.start();
		https.start();
		ChatSocket.start();
	}

	// ------------------------------------------------------------------------------------------
	// Accounts and tokens (the sign-in service's state)
	// ------------------------------------------------------------------------------------------

	public static final class Account {
		public final String uid;
		public final String username;
		volatile String password;
		public volatile String displayName;
		public volatile String email;
		public volatile String mobile;
		public volatile String gender = "";
		public volatile String birthday = "";
		public volatile String verified;

		Account(String uid, String username, String password, String displayName, String verified) {
			this.uid = uid;
			this.username = username;
			this.password = password;
			this.displayName = displayName;
			this.email = username.contains("@") ? username : "";
			this.mobile = username.matches("\\+?[0-9]{6,}") ? username : "";
			this.verified = verified;
		}
	}

	private static final class Token {
		final Account account;
		volatile long expires; // unix seconds

		Token(Account account, long expires) {
			this.account = account;
			this.expires = expires;
		}
	}

	private static final long TOKEN_SECONDS = 30L * 24 * 3600;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicLong NEXT_UID = new AtomicLong(100001);
	private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>(); // by lower-case username
	private static final Map<String, Token> TOKENS = new HashMap<String, Token>();
	private static final Map<String, String> OTPS = new HashMap<String, String>();
	private static final Map<String, String> RESETS = new HashMap<String, String>();
	private static volatile String networkMsisdn = "";

	/** Adds (or, for a known username, updates) an account that can sign in; returns its uid. */
	public static synchronized String addAccount(String username, String password, String displayName) {
		Account account = ACCOUNTS.get(username.toLowerCase(Locale.ROOT));
		if (account == null) {
			account = new Account(String.valueOf(NEXT_UID.getAndIncrement()), username, password, displayName, "1");
			ACCOUNTS.put(username.toLowerCase(Locale.ROOT), account);
		}
		account.password = password;
		account.displayName = displayName;
		return account.uid;
	}

	/** Every account, in the order they were added. */
	public static synchronized List<Account> accounts() {
		return new ArrayList<Account>(ACCOUNTS.values());
	}

	/** The account with this uid, or null. */
	public static synchronized Account accountByUid(String uid) {
		for (Account account : ACCOUNTS.values()) {
			if (account.uid.equals(uid)) {
				return account;
			}
		}
		return null;
	}

	/** The account whose username, email or mobile is this, or null. */
	public static synchronized Account account(String name) {
		for (Account account : ACCOUNTS.values()) {
			if (account.username.equalsIgnoreCase(name) || account.email.equalsIgnoreCase(name)
					|| (!account.mobile.isEmpty() && account.mobile.equals(name))) {
				return account;
			}
		}
		return null;
	}

	/** Signs the account in without a password (for tests that start signed in); returns a new access token. */
	public static synchronized String issueToken(String username) {
		Account account = account(username);
		if (account == null) {
			throw new IllegalArgumentException("no account " + username);
		}
		return newToken(account).getKey();
	}

	/** The account an unexpired access token belongs to, or null. */
	public static synchronized Account accountForToken(String token) {
		Token found = TOKENS.get(token);
		return found == null || found.expires < now() ? null : found.account;
	}

	/** The OTP last sent to this account by requestOTP and not yet used, or null. */
	public static synchronized String lastOtp(String account) {
		return OTPS.get(account);
	}

	/** The reset code forgetPassword last made for this account, or null. */
	public static synchronized String lastResetCode(String username) {
		Account account = account(username);
		return account == null ? null : RESETS.get(account.uid);
	}

	/** The MSISDN the mobile network reports (getTime.php) when a request carries no x-msisdn header. */
	public static void setNetworkMsisdn(String msisdn) {
		networkMsisdn = msisdn == null ? "" : msisdn;
	}

	/** Forgets all accounts, tokens, OTPs and reset codes. */
	public static synchronized void reset() {
		ACCOUNTS.clear();
		TOKENS.clear();
		OTPS.clear();
		RESETS.clear();
		networkMsisdn = "";
		ApiEndpoints.reset();
		ServiceEndpoints.reset();
		AccountEndpoints.reset();
		RegistrationEndpoints.reset();
		ChatEndpoints.reset();
		EnjoyEndpoints.reset();
		MoreEndpoints.reset();
		CameraEndpoints.reset();
		SideEndpoints.reset();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Map.Entry<String, Token> newToken(Account account) {
		byte[] bytes = new byte[20];
		RANDOM.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		Token value = new Token(account, now() + TOKEN_SECONDS);
		TOKENS.put(token.toString(), value);
		return Map.entry(token.toString(), value);
	}

	/** A Base64 password as the clients send it (line breaks allowed); null when it is not Base64. */
	private static String decodePassword(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64.replaceAll("\\s", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Map<String, Object> messages(String text) {
		return map("th", text, "en", text);
	}

	// ------------------------------------------------------------------------------------------
	// Endpoints
	// ------------------------------------------------------------------------------------------

	/** GET http://widget.example/service/mtv/getTime.php?format=json: the caller's MSISDN and the time. */
	private static Reply getTime(Request request) {
		String msisdn = request.headers.getFirst("x-msisdn");
		return Reply.json(map("msisdn", msisdn != null ? msisdn : networkMsisdn,
				"millisecond", String.valueOf(System.currentTimeMillis())));
	}

	/** https://sso.example/api/proxyAPI.php?method=...: the sign-in service. */
	private static synchronized Reply ssoProxy(Request request) {
		switch (request.param("method")) {
			case "loginAll": return loginAll(request);
			case "validAccessToken": return validAccessToken(request);
			case "reAccessToken": return reAccessToken(request);
			case "registerAll": return registerAll(request);
			case "forgetPassword": return forgetPassword(request);
			case "requestOTP": return requestOtp(request);
			case "loginOTP": return loginOtp(request);
			default: return Reply.json(map("rescode", "400", "res_description", "Unknown method " + request.param("method")));
		}
	}

	private static Reply loginAll(Request request) {
		Account account = account(request.param("account"));
		// the password is taken from the POST body only, never from the address
		String password = decodePassword(request.form.getOrDefault("password", ""));
		if (account == null) {
			return ssoError("dataReturn", "3009", "Not found this account in system.(3009)");
		}
		if (account.password == null || !account.password.equals(password)) {
			return ssoError("dataReturn", "3010", "Incorrect password.(3010)");
		}
		Map.Entry<String, Token> token = newToken(account);
		return Reply.json(map("rescode", "200", "res_description", "OK", "dataReturn", map(
				"access_token", token.getKey(), "expires", String.valueOf(token.getValue().expires),
				"register_by_app", request.param("app_id"), "status", "1", "uid", account.uid,
				"verify_status", account.verified, "rootid", account.uid, "version", "1")));
	}

	private static Reply validAccessToken(Request request) {
		Token token = TOKENS.get(request.param("access_token"));
		if (token == null || token.expires < now()) {
			return Reply.json(map("rescode", "200", "res_description", "OK", "dataReturn", map("status", "0",
					"error", map("code", "3020", "messages", messages("Invalid or expired access token.(3020)")))));
		}
		return Reply.json(map("rescode", "200", "res_description", "OK", "dataReturn", map("status", "1",
				"uid", token.account.uid, "expires", String.valueOf(token.expires))));
	}

	/** Renews an unexpired token for another TOKEN_SECONDS; the token itself stays the same. */
	private static Reply reAccessToken(Request request) {
		String key = request.param("access_token");
		Token token = TOKENS.get(key);
		if (token == null || token.expires < now()) {
			return ssoError("error", "3020", "Invalid or expired access token.(3020)");
		}
		token.expires = now() + TOKEN_SECONDS;
		return Reply.json(map("rescode", "200", "res_description", "OK", "uid", token.account.uid,
				"access_token", key, "expires", String.valueOf(token.expires)));
	}

	private static Reply registerAll(Request request) {
		String username = request.param("username").trim();
		String password = decodePassword(request.param("password"));
		String displayName = request.param("display_name").trim();
		if (username.isEmpty()) {
			return headerReply("3001", "Please enter an email or mobile number.(3001)");
		}
		if (password == null || password.length() < 4) {
			return headerReply("3002", "The password must have at least 4 characters.(3002)");
		}
		if (account(username) != null) {
			return headerReply("3003", "This account already exists.(3003)");
		}
		Account account = new Account(String.valueOf(NEXT_UID.getAndIncrement()), username, password,
				displayName.isEmpty() ? username : displayName, "0");
		ACCOUNTS.put(username.toLowerCase(Locale.ROOT), account);
		Map.Entry<String, Token> token = newToken(account);
		return Reply.json(map("rescode", "200", "res_description", "OK", "response", map(
				"header", map("code", "200", "status", "1", "description", "Registration complete."),
				"profile", map("email", account.email, "sso_id", account.uid, "access_token", token.getKey(),
						"sso_expires", String.valueOf(token.getValue().expires), "role_id", "", "employee_id", "",
						"gender", account.gender, "display_name", account.displayName, "mobile", account.mobile,
						"birthday", account.birthday, "verify_status", account.verified))));
	}

	/** Makes a reset code for the account (see lastResetCode); the password stays until it is changed. */
	private static Reply forgetPassword(Request request) {
		Account account = account(request.param("username").trim());
		if (account == null) {
			return headerReply("3009", "Not found this account in system.(3009)");
		}
		RESETS.put(account.uid, String.format("%06d", RANDOM.nextInt(1000000)));
		String to = account.email.isEmpty() ? account.mobile : account.email;
		return Reply.json(map("rescode", "200", "res_description", "OK", "response", map("header",
				map("code", "200", "status", "1", "description", "The steps to reset your password were sent to " + to + "."))));
	}

	private static Reply requestOtp(Request request) {
		String account = request.param("account").trim();
		if (account.isEmpty()) {
			return otpFail("3001", "Please enter your mobile number.(3001)");
		}
		OTPS.put(account, String.format("%06d", RANDOM.nextInt(1000000)));
		return Reply.json(map("header", map("code", "200", "status", "success", "description", "The OTP was sent to " + account + ".")));
	}

	/** Signs in with the OTP last sent to the account; an unknown mobile number gets a new account. */
	private static Reply loginOtp(Request request) {
		String name = request.param("account").trim();
		String otp = OTPS.get(name);
		if (otp == null || !otp.equals(request.param("otp").trim())) {
			return otpFail("3011", "The OTP is not correct.(3011)");
		}
		OTPS.remove(name);
		Account account = account(name);
		if (account == null) {
			account = new Account(String.valueOf(NEXT_UID.getAndIncrement()), name, null, name, "1");
			ACCOUNTS.put(name.toLowerCase(Locale.ROOT), account);
		}
		Map.Entry<String, Token> token = newToken(account);
		return Reply.json(map("header", map("code", "200", "status", "success", "description", ""),
				"profile", loginProfile(account, token)));
	}

	/** The profile keys a sign-in reply carries (as LoginActivity.onLoginSuccess reads them). */
	private static Map<String, Object> loginProfile(Account account, Map.Entry<String, Token> token) {
		return map("email", account.email, "sso_uid", account.uid, "sso_access_token", token.getKey(),
				"sso_expires", String.valueOf(token.getValue().expires), "role_id", "", "employee_id", "",
				"gender", account.gender, "name", account.displayName, "mobile", account.mobile,
				"birthday", account.birthday, "verify_status", account.verified);
	}

	/** GET https://data.example/profile/me?access_token=...: the token's account. */
	private static Reply profileMe(Request request) {
		Account account = accountForToken(request.param("access_token"));
		if (account == null) {
			return Reply.json(map("code", 400, "messages", messages("Invalid or expired access token.(3020)")));
		}
		return Reply.json(map("uid", account.uid, "email", account.email, "emp_id", "", "gender", account.gender,
				"display_name", account.displayName, "mobile_contact", account.mobile, "birthday", account.birthday,
				"verified", account.verified));
	}

	private static Reply ssoError(String key, String code, String text) {
		Map<String, Object> error = map("code", code, "messages", messages(text));
		return Reply.json(map("rescode", "200", "res_description", "OK", key,
				key.equals("error") ? error : map("status", "0", "error", error)));
	}

	private static Reply headerReply(String code, String description) {
		return Reply.json(map("rescode", "200", "res_description", "OK",
				"response", map("header", map("code", code, "status", "0", "description", description))));
	}

	private static Reply otpFail(String code, String description) {
		return Reply.json(map("header", map("code", code, "status", "fail", "description", description)));
	}
}
