// Stand-in for the sign-in SDK's client class com.alrovio.mobile.android.mylife.service.sso.Register (the SDK is
// not served). registerAll asks the sign-in service (the stub server, see Login.SERVICE_URL) to create an
// account, with the password Base64-encoded; the reply goes to the listener on the main thread.
package com.alrovio.mobile.android.mylife.service.sso;

import android.content.Context;

import com.alrovio.mobile.android.mylife.service.sso.model.BeanRegisterAll;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

public class Register {
	public interface RegisterListener {
		void onRegisterError(String msg);
		void onRegisterSuccess(HashMap<String, Object> data, String method);
	}

	private RegisterListener listener;

	public Register(Context context) {
	}

	public void setOnListener(RegisterListener listener) {
		this.listener = listener;
	}

	/** The reply's response.header.code is "200" and response.profile holds the new account when it worked. */
	public void registerAll(BeanRegisterAll model) {
		String password = Base64.getEncoder().encodeToString(String.valueOf(model.getPASSWORD()).getBytes(StandardCharsets.UTF_8));
		Login.call("registerAll", new String[] {
				"username", model.getUSERNAME(), "password", password, "display_name", model.getDISPLAY_NAME(),
				"app_id", model.getAPP_ID(), "secret", model.getSECRET_KEY(), "apikey", model.getAPIKEY(),
				"lang", model.getLANGUAGE(), "format", model.getFORMAT()}, true, new Login.Reply() {
			public void onReply(HashMap<String, Object> data) {
				if (listener != null) listener.onRegisterSuccess(data, "registerAll");
			}

			public void onError(String message) {
				if (listener != null) listener.onRegisterError(message);
			}
		});
	}
}
