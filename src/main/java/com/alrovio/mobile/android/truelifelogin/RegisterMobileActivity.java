/*
 * Registers an account whose username is a mobile number passed in by the caller, saves the
 * returned profile to a per-cache settings file, and moves to an activity named by the caller.
 * onCreate reads the launch extras, with resource defaults for optional keys, and prepares the
 * settings file and the Register client before init wires the views and shows the number. The
 * register button checks that the two passwords match and calls registerAll. Results come back
 * through onRegisterError or onRegisterSuccess, which post their view work to the handler.
 */
package com.alrovio.mobile.android.truelifelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.mylife.service.sso.Register;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanRegisterAll;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.util.HashMap;

public class RegisterMobileActivity extends Activity implements View.OnClickListener, Register.RegisterListener {

	private TextView register_textview_msisdn		= null;
	private EditText register_edittext_password		= null;
	private EditText register_edittext_comfirm_password	= null;	
	private Button register_button_register			= null;
	private LinearLayout trueregister_loadingframe		= null;
	
	private Bundle extras									= null;
	/**
	 * Created with the activity, so runnables posted to it run on that thread; the callbacks use
	 * it to update views whatever thread Register calls them from.
	 */
	Handler handler											= new Handler();
	private AlertDialog.Builder builder						= null;
	private CacheObj cache									= null;
	
	private String fObject_config_name							= "";
	private String fObject_config_path							= "";
	private UtilFileObject file									= null;
	private HashMap<String, String> login_config				= null;
	
	private Register register								= null;
	private BeanRegisterAll model							= null;
	private int RES_ICON		= 0;
	/**
	 * The mobile number is also the username sent to Register and stored in the settings file.
	 */
	private String MSISDN		= "";
	private String APP_ID		= "";
	private String APP_NAME		= "";
	private String APP_DISPLAYNAME = "";
	private String SSO_SECRET	= "";
	private String SSO_API_KEY	= "";
	private String NEXT_INTENT	= "";
	private String CACHE_NAME	= "";
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but false is returned for every key, so no event is reported
		// as consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trueliferegister_activity);
		
		extras = getIntent().getExtras();
		// String.valueOf turns a missing "msisdn" extra into the text "null", which is then
		// displayed and sent as the username.
		MSISDN			= String.valueOf(extras.getString("msisdn"));
		APP_NAME		= extras.getString("app_name");
		NEXT_INTENT		= extras.getString("desc_classname");
		if(extras.containsKey("app_id")){
			APP_ID		= extras.getString("app_id");
		}else{
			APP_ID		= getString(R.string.truelifelogin_app_id);
		}
		if(extras.containsKey("app_displayname")){
			APP_DISPLAYNAME	= extras.getString("app_displayname");
		}else{
			// The display name falls back to APP_NAME and titles every dialog.
			APP_DISPLAYNAME	= APP_NAME;
		}
		if(extras.containsKey("sso_secret")){
			SSO_SECRET	= extras.getString("sso_secret");
		}else{
			SSO_SECRET	= getString(R.string.truelifelogin_sso_secret);
		}
		if(extras.containsKey("sso_api_key")){
			SSO_API_KEY	= extras.getString("sso_api_key");
		}else{
			SSO_API_KEY	= getString(R.string.truelifelogin_sso_api_key);
		}
		if(extras.containsKey("res_icon")){
			RES_ICON		= extras.getInt("res_icon");
		}else{
			RES_ICON		= R.drawable.ic_launcher;
		}
		if(extras.containsKey("cache_name")){
			CACHE_NAME		= extras.getString("cache_name");
		}else{
			CACHE_NAME		= getString(R.string.truelifelogin_cache_name);
		}
		
		cache = new CacheObj(RegisterMobileActivity.this, CACHE_NAME);
		
		fObject_config_name			= getString(R.string.truelifelogin_fobject_login_file_config);
		// For a cache id X, the settings file is getFilesDir()/X/cache/setting/ followed by the
		// configured file name.
		fObject_config_path			= getFilesDir()+"/"+cache.getcacheId()+"/cache/setting";
		file 								= new UtilFileObject(fObject_config_path+"/"+fObject_config_name);
		
		register							= new Register(RegisterMobileActivity.this);
		register.setOnListener(RegisterMobileActivity.this);
		
		// init must follow setContentView, because it looks up views in that layout.
		init();
	}
	private void init(){
		register_textview_msisdn		= (TextView) findViewById(R.id.trueregister_textview_msisdn);
		register_edittext_password			= (EditText) findViewById(R.id.trueregister_edittext_password);
		register_edittext_comfirm_password	= (EditText) findViewById(R.id.trueregister_edittext_comfirm_password);
		register_button_register			= (Button) findViewById(R.id.trueregister_button_register);
		trueregister_loadingframe				= (LinearLayout) findViewById(R.id.trueregister_loadingframe);

		// The username shown comes from the extra and cannot be edited, since it is a TextView.
		register_textview_msisdn.setText(String.valueOf(MSISDN));
		
		register_button_register.setOnClickListener(RegisterMobileActivity.this);
		// Making the loading frame clickable lets it absorb taps on the form while visible;
		// onClick ignores it.
		trueregister_loadingframe.setOnClickListener(RegisterMobileActivity.this);
	}
	/**
	 * The only check is that password equals confirmation (error 003 otherwise). No display name
	 * is sent, and empty passwords pass as long as both fields match.
	 */
	private void register(){
		// The username is read back from the TextView, which holds MSISDN as set in init.
		String username			= String.valueOf(register_textview_msisdn.getText());
		String password 		= String.valueOf(register_edittext_password.getText());
		String confirm_password			= String.valueOf(register_edittext_comfirm_password.getText());
		if(password.equals(confirm_password)){
		   model = new BeanRegisterAll();
		   model.setAPIKEY(SSO_API_KEY);
		   model.setAPP_ID(APP_ID);
		   model.setFORMAT("json");
		   model.setLANGUAGE("th");
		   model.setPASSWORD(password);
		   model.setSECRET_KEY(SSO_SECRET);
		   model.setUSERNAME(username);
		    
		   // The frame is shown before the request. The error paths hide it, and the success path
		   // leaves it visible while the screen closes.
		   trueregister_loadingframe.setVisibility(View.VISIBLE);
		   register.registerAll(model);
		}else{
			showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_003)));
		}
		
	}

	private void openProfileSettingActivity(){
		Intent intent 			= new Intent();
		// NEXT_INTENT is resolved as a class in this app's package context.
		intent.setClassName(RegisterMobileActivity.this, NEXT_INTENT);
		
		startActivity(intent);
		finish();
		// Finishing the static LoginActivity.activity as well keeps Back on the next screen from
		// returning to login. The fade transition follows finish.
		LoginActivity.activity.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	private void showAlertAndExitDialog(String text){
		// Pressing OK here is the only route from success to the next screen.
		builder = new AlertDialog.Builder(RegisterMobileActivity.this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok,
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						openProfileSettingActivity();
					}
				});
		builder.show();
	}
	private void showAlertDialog(String text){
		builder = new AlertDialog.Builder(RegisterMobileActivity.this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}
	
	/*
	 * ==========================================================================================
	 * Response Events
	 * ==========================================================================================
	 */
	@Override
	public void onRegisterError(final String msg) {
		// Posted so the frame and the toast are updated on the activity's thread.
		handler.post(new Runnable()
    	{
			public void run(){
				trueregister_loadingframe.setVisibility(View.GONE);
				Toast.makeText(RegisterMobileActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
			}
    	});
	}
	@Override
	public void onRegisterSuccess(final HashMap<String, Object> data,
			final String method) {
		// rescode and then the header code are compared as strings after String.valueOf, so 200
		// and "200" both match, and a missing value becomes "null" and fails.
		if(String.valueOf(data.get("rescode")).equalsIgnoreCase("200")){
			// When rescode is 200 but the method is not registerAll, nothing is done and the
			// loading frame stays up.
			if(method.equalsIgnoreCase("registerAll")){
    			HashMap<String, Object> response 			= (HashMap<String, Object>) data.get("response");
    			final HashMap<String, Object> header 		= (HashMap<String, Object>) response.get("header");
    			if(String.valueOf(header.get("code")).equalsIgnoreCase("200")){
    				HashMap<String, Object> profile = (HashMap<String, Object>) response.get("profile");   				
    				// Twelve keys are stored, and absent profile fields become the string "null".
    				login_config					= new HashMap<String, String>();
    				login_config.put("email", String.valueOf(profile.get("email")));
    				login_config.put("userid", String.valueOf(profile.get("sso_id")));
    				// The stored username is the displayed mobile number, not a value from the
    				// response.
    				login_config.put("username", String.valueOf(register_textview_msisdn.getText()));
    				login_config.put("access_token", String.valueOf(profile.get("access_token")));
    				login_config.put("unix_expires", String.valueOf(profile.get("sso_expires")));
    				login_config.put("role_id", String.valueOf(profile.get("role_id")));
    				login_config.put("employee_id", String.valueOf(profile.get("employee_id")));
    				login_config.put("gender", String.valueOf(profile.get("gender")));
    				login_config.put("name", String.valueOf(profile.get("display_name")));
    				login_config.put("mobile", String.valueOf(profile.get("mobile")));
    				login_config.put("birthday", String.valueOf(profile.get("birthday")));
    				login_config.put("verify_status", String.valueOf(profile.get("verify_status")));
    				
    				// Written before the dialog is posted, so the file exists before OK can open
    				// the next screen.
    				file.write(login_config);
    				handler.post(new Runnable()
    		    	{
    					public void run(){
    						// header is final so the runnable can read its description.
    						showAlertAndExitDialog(String.valueOf(header.get("description")));
    					}
    		    	});
    			}else{
    				handler.post(new Runnable()
    		    	{
    					public void run(){
    						trueregister_loadingframe.setVisibility(View.GONE);
    						showAlertDialog(String.valueOf(header.get("description")));
    					}
    		    	});
    			}
    		}
		}else{
			handler.post(new Runnable()
	    	{
				public void run(){
					trueregister_loadingframe.setVisibility(View.GONE);
					// Transport-level failures show res_description as a short toast.
					Toast.makeText(RegisterMobileActivity.this, String.valueOf(data.get("res_description")), Toast.LENGTH_SHORT).show();
				}
	    	});
		}
	}
	/*
	 * ==========================================================================================
	 * Control Events
	 * ==========================================================================================
	 */
	@Override
	public void onClick(View v) {
		// Only the register button starts registration; loading-frame clicks end here with no
		// effect.
		if(v.getId() == register_button_register.getId()){
			register();
		}
	}
}
