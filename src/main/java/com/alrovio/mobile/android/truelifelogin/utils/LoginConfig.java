package com.alrovio.mobile.android.truelifelogin.utils;

import android.content.Context;

import com.alrovio.mobile.android.truelifelogin.R;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.util.HashMap;

/**
 * The signed-in user as LoginActivity saved it: the HashMap in
 * getFilesDir()/<cache id>/cache/setting/<truelifelogin_fobject_login_file_config>,
 * with the cache name the app gives the login screen (spw R.string.cache_name). Read once, when
 * made; a value that is not there reads as "".
 */
public class LoginConfig {
	private HashMap<String, String> login_config	= null;

	@SuppressWarnings("unchecked")
	public LoginConfig(Context context){
		CacheObj cache				= new CacheObj(context, context.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.cache_name));
		String fObject_config_name	= context.getString(R.string.truelifelogin_fobject_login_file_config);
		String fObject_config_path	= context.getFilesDir()+"/"+cache.getcacheId()+"/cache/setting";
		UtilFileObject file			= new UtilFileObject(fObject_config_path+"/"+fObject_config_name);

		Object data = file.read();
		if(data instanceof HashMap){
			login_config = (HashMap<String, String>) data;
		}else{
			login_config = new HashMap<String, String>();
		}
	}

	public String getUserId(){
		return get("userid");
	}

	public String getAccessToken(){
		return get("access_token");
	}

	public String getName(){
		return get("name");
	}

	public String getUserName(){
		return get("username");
	}

	public String getEmail(){
		return get("email");
	}

	private String get(String key){
		Object value = login_config.get(key);
		return value==null ? "" : String.valueOf(value);
	}
}
