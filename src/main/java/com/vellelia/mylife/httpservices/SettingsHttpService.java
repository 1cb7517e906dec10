/*
 * Builds and sends the signed-in user's profile, avatar, password and push-reset requests. Each
 * method makes a fresh RequestObject with an endpoint and a log label, fills its parameters as
 * alternating name and value strings, and hands it to the inherited send. The methods share no
 * state, so they can be called in any order.
 */
package com.vellelia.mylife.httpservices;

import android.util.Log;

import com.vellelia.mylife.datamodels.SettingsData;
import com.vellelia.mylife.utils.SharedInfo;

import java.io.File;

public class SettingsHttpService extends HTTPService {
    public void loadProfile(String access_token){
        RequestObject reg = new RequestObject(SharedInfo.URL_SSO_ADAPTER, "API: Get Profile");
        // The timestamp is the current time in milliseconds, so each call sends different
        // parameter values even when the token is the same.
        reg.setGetParams("method", "get_profile_by_access_token", "access_token", access_token, "nocache", "1", "format", "json", "timestamp", "" + System.currentTimeMillis());
        send(reg);
    }

    public void updateProfile(SettingsData.Data settingsData,String user_id,String access_token){
        RequestObject reg = new RequestObject(SharedInfo.URL_SSO_ADAPTER, "API: Update Profile");
        // The five profile fields are read directly from settingsData, so it must not be null.
        reg.setGetParams("method", "update_profile_by_userid",
                "display_name", settingsData.display,
                "first_name",settingsData.first_name,
                "last_name",settingsData.last_name,
                "gender",settingsData.gender,
                "birthday",settingsData.birthday,
                "device", "android", "userid", user_id, "access_token", access_token, "nocache", "1","format", "json");
        send(reg);
    }

    public void uploadAvatar(File img,String user_id,String access_token){
        RequestObject reg = new RequestObject(SharedInfo.URL_UPLOAD_AVATAR, "API: Upload Avatar");
        reg.setPostParams("method", "avatar", "userid", user_id, "access_token", access_token);
        // The file is sent under the part name picture, alongside the POST fields set above.
        reg.attachFile("picture", img);
        send(reg);
    }

    public void changePassword(String uid,String old_pass,String new_pass,String user,String by){
        RequestObject reg = new RequestObject(SharedInfo.URL_CHANGE_PASSWORD, "API: Change Password");
        // The last pair uses the caller's user argument as the parameter name and by as its value.
        reg.setPostParams("app_id", SharedInfo.APP_ID, "secret", SharedInfo.SECRET_KEY, "uid", uid, "old_password", old_pass, "new_password", new_pass, "l", "en", user, by);
        send(reg);
    }

    public void resetUserId(String udid, String userId,String device) {
        RequestObject reg = new RequestObject(SharedInfo.URL_RESET_USERID, "API: Reset Push Notification");
        reg.setPostParams("method", "resetUserID", "appname", SharedInfo.PUSH_APP_NAME, "udid", udid, "user_id", userId,"device","android");
        Log.d("noti_debug","reset noti params : "+ reg.toString());
        send(reg);
    }
}
