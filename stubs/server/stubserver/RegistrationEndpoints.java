// The stub server's answers for signing up and password help outside the sign-in service's proxy (StubServer):
// - the member service: campus registration (proxyAPI.php, method registerGlobal) and the three-step password reset
//   (requestChangePassword.php: request_change_password, check_code, update_password). The code names this service
//   member-service.example, memberservice.example and member-api.example; one handler serves all three.
// - register-api.example: the e-mail calls (apis/email/verified, apis/email/trueid), whose mails are kept for tests
//   (lastMail), and the registration and password web pages (web/...), whose links are the app://{json} links
//   WebViewActivity reads.
// Accounts are StubServer's. A reset code is "sent" where a test reads it (lastCode).
package stubserver;

import static stubserver.StubServer.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class RegistrationEndpoints {

	/** The Thai text the member service sends when the e-mail is taken; LoginActivity compares it as it stands (3003). */
	private static final String EMAIL_EXISTS = "\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e4c\u0e19\u0e35\u0e49\u0e21\u0e35\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e41\u0e25\u0e49\u0e27 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e30\u0e1a\u0e38\u0e43\u0e2b\u0e21\u0e48 (3003)";
	private static final String WEB = "https://register-api.example/web/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A password reset under way: the account, the code sent for it, and whether the code was checked. */
	private static final class Reset {
		final Account account;
		final String code;
		boolean checked;

		Reset(Account account, String code) {
			this.account = account;
			this.code = code;
		}
	}

	private static final Map<String, Reset> RESETS = new HashMap<String, Reset>(); // by sc
	private static final Map<String, String> CODES = new HashMap<String, String>(); // uid -> last code sent
	private static final Map<String, String> MAILS = new HashMap<String, String>(); // lower-case e-mail -> last mail

	private RegistrationEndpoints() {
	}

	static void register(StubServer s) {
		for (String host : new String[] {"member-service.example", "memberservice.example", "member-api.example"}) {
			s.route(host, "/api/", RegistrationEndpoints::memberService);
		}
		s.route("register-api.example", "/apis/email/verified", r -> mail(r, StubServer.accountForToken(r.param("access_token")),
				"Please confirm " + r.param("email") + " for your " + r.param("service") + " account."));
		s.route("register-api.example", "/apis/email/trueid", r -> mail(r, StubServer.account(r.param("email").trim()),
				r.param("email") + " already has an account: sign in with it, or ask for a new password."));
		s.route("register-api.example", "/web/", RegistrationEndpoints::web);
	}

	static synchronized void reset() {
		RESETS.clear();
		CODES.clear();
		MAILS.clear();
	}

	/** The reset code last sent for this account (by the member service or the password web page), or null. */
	public static synchronized String lastCode(String account) {
		Account found = StubServer.account(account);
		return found == null ? null : CODES.get(found.uid);
	}

	/** The last mail sent to this address (a confirmation, or "already registered"), or null. */
	public static synchronized String lastMail(String email) {
		return MAILS.get(email.toLowerCase(Locale.ROOT));
	}

	// ------------------------------------------------------------------------------------------
	// Member service
	// ------------------------------------------------------------------------------------------

	private static synchronized Reply memberService(Request r) {
		switch (r.param("method")) {
			case "registerGlobal": return registerGlobal(r);
			case "request_change_password": {
				Account account = StubServer.account(r.param("account").trim());
				return Reply.json(map("response", account == null ? error("3009", "Not found this account in system.(3009)") : map("sc", newReset(account))));
			}
			case "check_code": {
				Reset reset = RESETS.get(r.param("sc"));
				if (reset == null || !reset.code.equals(r.param("code").trim())) {
					return Reply.json(map("response", error("3011", "The code is not correct.(3011)")));
				}
				reset.checked = true;
				return Reply.json(map("response", map("status", "1")));
			}
			case "update_password": {
				Reset reset = RESETS.get(r.param("sc"));
				String failed = reset == null || !reset.checked ? "Please ask for a new code.(3012)" : changePassword(reset, r.param("new_password"));
				return Reply.json(map("response", failed != null ? error("3012", failed) : map("status", "1")));
			}
			default: return Reply.json(map("dataReturn", error("400", "Unknown method " + r.param("method"))));
		}
	}

	/** A new account for the e-mail, unconfirmed, signed in; a taken e-mail gets the 3003 answer. */
	private static Reply registerGlobal(Request r) {
		String email = r.param("email").trim();
		String password;
		try {
			password = new String(Base64.getMimeDecoder().decode(r.param("password")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			password = "";
		}
		if (StubServer.account(email) != null) {
			return Reply.json(map("dataReturn", map("error", map("code", "3003", "messages",
					map("th", EMAIL_EXISTS, "en", "This e-mail is already registered.(3003)")))));
		}
		if (!email.contains("@") || password.length() < 4) {
			return Reply.json(map("dataReturn", error("3001", "Please give an e-mail and a password of 4 characters or more.(3001)")));
		}
		String uid = StubServer.addAccount(email, password, r.param("display_name").trim());
		StubServer.account(email).verified = "0";
		String done = "Registration complete. Please confirm your e-mail.";
		return Reply.json(map("dataReturn", map("access_token", StubServer.issueToken(email),
				"expires", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600), "uid", uid,
				"messages", map("th", done, "en", done))));
	}

	private static Map<String, Object> error(String code, String text) {
		return map("error", map("code", code, "messages", map("th", text, "en", text)));
	}

	/** Starts a reset: a new code for the account (see lastCode); returns the sc that names the reset. */
	private static String newReset(Account account) {
		String sc = String.format("%032x", new BigInteger(128, RANDOM));
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		RESETS.put(sc, new Reset(account, code));
		CODES.put(account.uid, code);
		return sc;
	}

	/** Sets the new password (4 to 16 characters) and ends the reset; returns null, or why it was refused. */
	private static String changePassword(Reset reset, String password) {
		if (password.length() < 4 || password.length() > 16) {
			return "The password must be 4 to 16 characters.(3002)";
		}
		reset.account.password = password;
		RESETS.values().remove(reset);
		CODES.remove(reset.account.uid);
		return null;
	}

	private static synchronized Reply mail(Request r, Account account, String text) {
		String email = r.param("email").trim();
		if (account == null || !account.email.equalsIgnoreCase(email)) {
			return Reply.json(map("status", "fail", "message", "Unknown account."));
		}
		MAILS.put(email.toLowerCase(Locale.ROOT), text);
		return Reply.json(map("status", "success"));
	}

	// ------------------------------------------------------------------------------------------
	// Web pages (register_mobile, register_email, register_card, forgetpassword, changepassword, terms)
	// ------------------------------------------------------------------------------------------

	private static synchronized Reply web(Request r) {
		String page = r.path.substring("/web/".length());
		boolean post = r.method.equals("POST");
		if (page.startsWith("register_") && !post) {
			return html("Register", form(page, "account", "display_name", "password")
					+ link("Terms", "newPage", map("url", WEB + "terms"))
					+ link("Terms in the browser", "externalLink", map("url", WEB + "terms", "msg", ""))
					+ link("Start again", "self", map("url", WEB + page + "?lang=" + r.param("lang"))));
		}
		if (page.startsWith("register_")) {
			String account = r.param("account").trim();
			String password = r.param("password");
			if (account.isEmpty() || password.length() < 4 || StubServer.account(account) != null) {
				String why = account.isEmpty() || password.length() < 4
						? "Please give an account and a password of 4 characters or more." : account + " is already registered.";
				return html("Register", "<p>" + why + "</p>" + link("Back", "register_failed", map("message", why)));
			}
			String name = r.param("display_name").trim().isEmpty() ? account : r.param("display_name").trim();
			StubServer.addAccount(account, password, name);
			Account created = StubServer.account(account);
			return html("Registered", link("Continue", "register_success", map("email", created.email, "sso_id", created.uid,
					"name", account, "access_token", StubServer.issueToken(account),
					"sso_expires", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600), "role_id", "", "employee_id", "",
					"gender", created.gender, "display_name", created.displayName, "mobile", created.mobile,
					"birthday", created.birthday, "verify_status", created.verified)));
		}
		if (page.equals("forgetpassword") && !post) {
			return html("Forgot password", form(page, "account"));
		}
		if (page.equals("forgetpassword")) {
			Account account = StubServer.account(r.param("account").trim());
			if (account == null) {
				return html("Forgot password", "<p>Not found this account in system.(3009)</p>" + form(page, "account"));
			}
			String sent = "A code was sent to " + (account.email.isEmpty() ? account.mobile : account.email) + ".";
			return html("Forgot password", link(sent, "forgetpassword_success", map("message", sent))
					+ form("changepassword", "sc=" + newReset(account), "code", "new_password"));
		}
		if (page.equals("changepassword") && post) {
			Reset reset = RESETS.get(r.param("sc"));
			String failed = reset == null || !reset.code.equals(r.param("code").trim()) ? "The code is not correct.(3011)"
					: changePassword(reset, r.param("new_password"));
			return failed != null ? html("Change password", "<p>" + failed + "</p>")
					: html("Change password", link("Done", "changepassword_success", map("message", "Your password was changed.")));
		}
		if (page.equals("terms")) {
			return html("Terms", "<p>Be kind to each other.</p>");
		}
		return Reply.text(404, "stub server: no page " + page);
	}

	private static Reply html(String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A form that posts the named fields to /web/action; a field given as name=value is a hidden one. */
	private static String form(String action, String... fields) {
		StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/web/" + action + "\">");
		for (String field : fields) {
			String[] hidden = field.split("=", 2);
			form.append("<input name=\"").append(hidden[0]).append(hidden.length > 1 ? "\" type=\"hidden\" value=\"" + hidden[1]
					: field.contains("password") ? "\" type=\"password" : "\" type=\"text").append("\">");
		}
		return form.append("<input type=\"submit\"></form>").toString();
	}

	/** A link as the app reads it: app:// and the JSON {method, parameters}, URL-encoded as a WebView hands it on. */
	public static String link(String text, String method, Map<String, Object> parameters) {
		String json = GSON.toJson(map("method", method, "parameters", parameters));
		return "<p><a href=\"app://" + URLEncoder.encode(json, StandardCharsets.UTF_8).replace("+", "%20") + "\">" + text + "</a></p>";
	}
}
