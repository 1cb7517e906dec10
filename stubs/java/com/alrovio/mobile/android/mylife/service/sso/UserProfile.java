// Stand-in for the sign-in SDK's client class com.alrovio.mobile.android.mylife.service.sso.UserProfile (the SDK
// is not served). setForgetPassword asks the sign-in service (the stub server, see Login.SERVICE_URL) to start a
// password reset for an account; the reply goes to the listener on the main thread.
package com.alrovio.mobile.android.mylife.service.sso;

import android.content.Context;

import com.alrovio.mobile.android.mylife.service.sso.model.BeanForgetPassword;

import java.util.HashMap;

public class UserProfile {
	public interface UserProfileListener {
		void onProfileError(String msg);
		void onProfileSuccess(HashMap<String, Object> data, String method);
	}

	private UserProfileListener listener;

	public UserProfile(Context context) {
	}

	public void setOnListener(UserProfileListener listener) {
		this.listener = listener;
	}

	/** The reply's response.header.code is "200" when the account exists and a reset was started. */
	public void setForgetPassword(BeanForgetPassword model) {
		Login.call("forgetPassword", new String[] {
				"username", model.getUSERNAME(), "app_id", model.getAPP_ID(), "secret", model.getSECRET_KEY(),
				"apikey", model.getAPIKEY(), "format", model.getFORMAT()}, true, new Login.Reply() {
			public void onReply(HashMap<String, Object> data) {
				if (listener != null) listener.onProfileSuccess(data, "forgetPassword");
			}

			public void onError(String message) {
				if (listener != null) listener.onProfileError(message);
			}
		});
	}
}
