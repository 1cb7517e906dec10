/*
 * Runs the login screen. It reads its settings from the launching intent's extras, falling back to
 * string and drawable resources when a key is absent. At start it either resumes a session saved
 * in a serialized config map, checking and refreshing the stored token through Login callbacks, or
 * shows the login form. Sign-in posts the credentials, then fetches the profile, writes the config
 * map to a file, and starts the activity named in desc_classname. Register and forgot-password
 * buttons open native activities or WebViewActivity depending on register_native. Native campus
 * registration chains AsyncTasks that share the dialog field: RegisterCampus creates it and the
 * task that ends the chain dismisses it.
 */
package com.alrovio.mobile.android.truelifelogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vellelia.mylife.httpservices.HeldResponseHandler;
import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.mylife.service.sso.Login;
import com.alrovio.mobile.android.mylife.service.sso.json.SSOJSONParser;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanLoginAll;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanReAccessToken;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanValidateAccessToken;
import com.alrovio.mobile.android.truelifelogin.model.RegisterCampusRequest;
import com.alrovio.mobile.android.truelifelogin.model.RegisterCampusResponse;
import com.alrovio.mobile.android.truelifelogin.model.VerifiedEmailRequest;
import com.alrovio.mobile.android.util.UtilGenerator;
import com.alrovio.mobile.android.util.UtilNetwork;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for clicks, Login results, UtilHttpConnection responses and
 * location updates, so every result path comes back to one of the callbacks below.
 */
public class LoginActivity extends Activity implements View.OnClickListener,Login.LoginListener,ResponseCallback,LocationListener{
	/**
	 * Static handle to the running instance, assigned at the end of init() once the start-up path
	 * has been chosen.
	 */
	public static LoginActivity activity						= null;
	private ImageView login_header_frame_logo					= null;
	private TextView truelifelogin_text_username				= null;
	private TextView truelifelogin_text_password				= null;
	private Button login_button_signin							= null;
	private EditText login_edittext_username					= null;
	private EditText login_edittext_password					= null;
	private Button login_button_register						= null;
	private Button login_button_register_email					= null;
	private TextView login_button_forgetpassword				= null;
	private Button truelifelogin_button_register_truecard		= null;
	private LinearLayout login_loadingframe						= null;
	private String UID											= "";
	/**
	 * Local clock minus the server's millisecond value, filled in by rendercallback from the time
	 * service response.
	 */
	private long DIV_TIME 										= 0l;
	/**
	 * Filled from the time service response; while it is empty, onClick takes the OTP path and
	 * builds register URLs without true_id.
	 */
	private String MSISDN										= "";
	private Bundle extras										= null;
	/**
	 * Created while the activity is constructed on the main thread, so callbacks post view and
	 * dialog work through it to run there.
	 */
	Handler handler												= new Handler();
	private AlertDialog.Builder builder							= null;
	/**
	 * Supplies the cache id that makes up the settings directory path built in onCreate.
	 */
	private CacheObj cache										= null;
	private SSOJSONParser json									= null;
	/**
	 * Serialized HashMap holding the session (access_token, email, userid, name and so on), read
	 * by init() and rewritten after each successful login.
	 */
	private UtilFileObject file									= null;
	/**
	 * Holds the stored language switch value, read and written as a single string.
	 */
	private UtilFileObject file_lan							= null;
	private String fObject_config_name							= "";
	private String fObject_config_path							= "";
	private String fObject_config_lan							= "language.dat";
	/**
	 * Session map read back from the file; a missing or "null" access_token means there is no
	 * session to resume.
	 */
	private HashMap<String, String> login_config				= null;
	/**
	 * Connection key passed with the time request, so rendercallback can tell that response apart
	 * from others.
	 */
	private final String API_KEY_GETMSISDN						= "api_get_msisdn";
	private Login login											= null;
	private BeanLoginAll model_loginall							= null;
	private BeanReAccessToken model_reaccess_token				= null;
	private BeanValidateAccessToken model_validate_access_token	= null;
	/**
	 * Layout resource given to setContentView; it must contain every view id that init() and
	 * initLoginView() look up.
	 */
	private int THEME											= 0;
	private int RES_LOGO										= 0;
	public static int RES_ICON									= 0;
	
	private int mIdNavForgot									= 0;
	private int mIdBgForgot										= 0;
	
	private String APP_NAME										= "";
	public static String APP_ID									= "";
	private String APP_VERSION									= "";
	public static String APP_DISPLAYNAME						= "";
	public static String SSO_SECRET								= "";
	private String SSO_API_KEY									= "";
	private String CACHE_NAME									= "";
	private String NEXT_INTENT									= "";
	private String ABOUT_INTENT									= "";
	private String CLIENT_IP									= "";
	private String REGISTER_NEXT_INTENT							= "";
	/**
	 * The initializer's true is replaced in onCreate, which sets false when register_native is
	 * absent.
	 */
	private boolean REGISTER_isNATIVE							= true;
	/**
	 * Selects the SPW header and service name; it takes precedence over isPuenKru wherever both
	 * are checked.
	 */
	private boolean isSPW										= false;
	
	private String latitude										= "";
	private String longitude									= "";
	private Location location									= null;
	private LocationManager lm									= null;

	// register campus
	private EditText emailRegisterCampusEditText;
	private EditText displayNameRegisterCampusEditText;
	private EditText passwordRegisterCampusEditText;
	private EditText confirmPasswordRegisterCampusEditText;

	private Button submitRegisterButton;

	/**
	 * Progress dialog created by RegisterCampus.onPreExecute and dismissed by whichever task
	 * finishes the registration chain.
	 */
	private ProgressDialog dialog;
	private LinearLayout loadingLayout;

	/**
	 * Page names reported to the analytics tracker when it is active.
	 */
	public static final String analy_login = "myLife_Widget_App_Android_Free_LogIn";
	public static final String analy_register = "myLife_Widget_App_Android_Free_Register";
	public static final String analy_logout = "myLife_Widget_App_Android_Free_LogOut";
	public static final String analy_register_campus = "Register Campus";

	private boolean isPuenKru;

	@Override
	public void onDestroy(){
		// onCreate registered this activity for location updates, so they are removed here to stop
		// delivery after destruction.
		if(lm != null){
			lm.removeUpdates(this);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // When the slide-in register panel is showing (isanim), Back slides it out instead of
	    // closing the screen; otherwise the activity finishes.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	// isanim becomes true only at the end of the slide-in animation and false at the end
	    	// of the slide-out, so it stays false if initLayout never ran.
	    	if(isanim){
	    		if(REGISTER_isNATIVE){
					layoutRegisterNative.startAnimation(animationSlideOutTop);
				}else{
					layoutRegister.startAnimation(animationSlideOutTop);
				}
	    	}
	    	else{
	    		finish(); 
	    	}

	    }
	    // Returns false for every key without calling super, so the framework treats the key as
	    // unhandled.
	    return false;
	}

	/**
	 * Only one of these two panels is looked up, chosen by REGISTER_isNATIVE, and every use
	 * branches on the same flag.
	 */
	RelativeLayout layoutRegisterNative; 
	LinearLayout layoutRegister; 
	Animation animationSlideInTop;
    Animation animationSlideOutTop;
    
    String lang = "";
    
    boolean isanim = false;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras, and app_version must be present, because
		// equalsIgnoreCase is called on it directly.
		extras						= getIntent().getExtras();
		APP_NAME					= extras.getString("app_name");
		APP_VERSION					= extras.getString("app_version");
		NEXT_INTENT					= extras.getString("desc_classname");
		ABOUT_INTENT				= extras.getString("desc_classname_about");
		// The literal text "null" (what String.valueOf gives for a null value) is shown as "n/a".
		if(APP_VERSION.equalsIgnoreCase("null")){
			APP_VERSION				= "n/a";
		}
		
		String analytic = null;
		// Bundle.getString returns null for a missing key rather than throwing, so lang can end up
		// null; the catch only covers thrown exceptions.
		try{
			lang = extras.getString("lang");
		} 
		catch(Exception io){
			lang = "th";
		}
		
		try{
			analytic = extras.getString("analytic");
		} 
		catch(Exception io){

		}
		
		// Analytics starts only when an analytic id is passed; otherwise tracker stays null and
		// each trackPageView call is guarded by a null check.
		if(analytic!=null){
			tracker = GoogleAnalyticsTracker.getInstance();
	        tracker.startNewSession(analytic, this);
		}
        
		/* Start Config Application */
		if(extras.containsKey("app_id")){
			APP_ID					= extras.getString("app_id");
		}else{
			APP_ID					= getString(R.string.truelifelogin_app_id);
		}
		
		if(extras.containsKey("app_displayname")){
			APP_DISPLAYNAME			= extras.getString("app_displayname");
		}else{
			APP_DISPLAYNAME			= APP_NAME;
		}
		
		if(extras.containsKey("sso_secret")){
			SSO_SECRET				= extras.getString("sso_secret");
		}else{
			SSO_SECRET				= getString(R.string.truelifelogin_sso_secret);
		}
		
		if(extras.containsKey("sso_api_key")){
			SSO_API_KEY				= extras.getString("sso_api_key");
		}else{
			SSO_API_KEY				= getString(R.string.truelifelogin_sso_api_key);
		}
		
		if(extras.containsKey("cache_name")){
			CACHE_NAME				= extras.getString("cache_name");
		}else{
			CACHE_NAME				= getString(R.string.truelifelogin_cache_name);
		}

		if(extras.containsKey("res_logo")){
			RES_LOGO				= extras.getInt("res_logo");
		}else{
			RES_LOGO				= R.drawable.header_logo_mylife;
		}
		
		if(extras.containsKey("res_icon")){
			RES_ICON				= extras.getInt("res_icon");
		}else{
			RES_ICON				= R.drawable.ic_launcher;
		}
		
		if(extras.containsKey("register_native")){
			REGISTER_isNATIVE		= extras.getBoolean("register_native");
		}else{
			REGISTER_isNATIVE		= false;
		}
		
		if (extras.containsKey("register_spw")) {
			isSPW = extras.getBoolean("register_spw");
		} else {
			isSPW = false;
		}

		if (extras.containsKey("register_puenkru")) {
			isPuenKru = extras.getBoolean("register_puenkru");
		} else {
			isPuenKru = false;
		}
		
		// When no separate register destination is given, registration flows continue to the same
		// class as a normal login.
		if(extras.containsKey("register_desc_classname")){
			REGISTER_NEXT_INTENT	= extras.getString("register_desc_classname");
		}else{
			REGISTER_NEXT_INTENT	= extras.getString("desc_classname");
		}
		
		/* End Config App Configuration */
		
		/* Start Config Theme */
		if(extras.containsKey("theme")){
			THEME					= extras.getInt("theme");
		}else{
			THEME					= R.layout.truelifelogin_activity;
		}
		/* End Config Theme */
		
		if(extras.containsKey("client_ip")){
			CLIENT_IP				= extras.getString("client_ip");
		}
		
		if(extras.containsKey("id_drawable_nav_forgot")){
			mIdNavForgot				= extras.getInt("id_drawable_nav_forgot");
		}
		
		if(extras.containsKey("id_drawable_bg_forgot")){
			mIdBgForgot				= extras.getInt("id_drawable_bg_forgot");
		}
		
		
		//Hide Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature is requested first because Android only accepts feature requests
		// before the content view is set.
		setContentView(THEME);
		UID						= UtilGenerator.getDeviceID(this);
		cache					= new CacheObj(this, CACHE_NAME);
		fObject_config_name		= getString(R.string.truelifelogin_fobject_login_file_config);
		// Builds the settings directory path, for example with cache id "abc" it becomes <files
		// dir>/abc/cache/setting; chkDir runs before the file objects are created inside it.
		fObject_config_path		= getFilesDir()+"/"+cache.getcacheId()+"/cache/setting";
		UtilFileObject.chkDir(fObject_config_path);

		file					= new UtilFileObject(fObject_config_path+"/"+fObject_config_name);
		file_lan				= new UtilFileObject(fObject_config_path+"/"+fObject_config_lan);
		// Results of validateAccessToken and reAccessToken arrive later in onLoginSuccess or
		// onLoginError.
		login					= new Login(this);
		login.setOnListener(this);
		
		try {
			lm 					= (LocationManager) LoginActivity.this.getSystemService(Context.LOCATION_SERVICE);
			// Asks the network provider for updates at most every 100 ms or after 1 m of movement;
			// onLocationChanged overwrites the coordinates.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, this);
			location 			= lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			// getLastKnownLocation can return null, and a missing location permission throws;
			// either failure lands in the catch, which sets fixed fallback coordinates.
			latitude			= String.valueOf(location.getLatitude());
			longitude			= String.valueOf(location.getLongitude());
		}
		catch(Exception e) {
			latitude			= "13.727118";
			longitude			= "100.540792";
		}
		
		// Starts the time request asynchronously before init(); rendercallback fills MSISDN and
		// DIV_TIME when it answers, so a register tap before then still sees an empty MSISDN.
		UtilHttpConnection.get(this, "http://widget.example/service/mtv/getTime.php?format=json", null, API_KEY_GETMSISDN, null, 0, this, false, false);
		init();

		// Only the register, back and layout ids are checked; id_aboutbtn and hide_register fall
		// back to the Bundle defaults 0 and false when absent.
		if(extras.containsKey("id_registerbtn") && extras.containsKey("id_backbtn") && extras.containsKey("id_layoutanim"))
		{
			int idRegisbtn = extras.getInt("id_registerbtn");
			int idBackbtn = extras.getInt("id_backbtn");
			int idAboutbtn = extras.getInt("id_aboutbtn");
			int idLayoutanim = extras.getInt("id_layoutanim");
			boolean hideRegister = extras.getBoolean("hide_register");
			initLayout(idRegisbtn, idBackbtn, idAboutbtn, idLayoutanim, hideRegister);
		}
			
		
	}
	
	/**
	 * Wires the slide-up register panel: the register button slides it in, the back button slides
	 * it out, and the about button opens the about screen.
	 */
	private void initLayout(int regId, int backId, int aboutId, int layoutanimId, final boolean hideRegister) {
	Button btRegister = (Button) findViewById(regId);
	if(hideRegister)
	{
		btRegister.setVisibility(View.GONE);
	}
	Button btBack = (Button) findViewById(backId);
	Button btAbout = (Button) findViewById(aboutId);
	// Id of the main view that is hidden while the panel covers the screen and shown again when
	// the panel leaves; it defaults to 0.
	final int id_main = getIntent().getIntExtra("id_main", 0);
		if(REGISTER_isNATIVE){
			layoutRegisterNative = (RelativeLayout) findViewById(layoutanimId);
		}else{
			layoutRegister = (LinearLayout) findViewById(layoutanimId);
		}
		
		animationSlideInTop = AnimationUtils.loadAnimation(this,
				R.anim.libeye_buttom_in);
		animationSlideOutTop = AnimationUtils.loadAnimation(this,
				R.anim.libeye_buttom_out);

		// The panel is made visible as the animation starts so the slide is seen, and the main
		// view is hidden only once it has fully arrived.
		animationSlideInTop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				if(REGISTER_isNATIVE){
					layoutRegisterNative.setVisibility(View.VISIBLE);
				}else{
					layoutRegister.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				findViewById(id_main).setVisibility(View.GONE);
				isanim = true;
			}
		});

		// The main view is restored before the slide-out begins so it is already visible behind
		// the departing panel, which is removed at the end.
		animationSlideOutTop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) 
			{
				findViewById(id_main).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if(REGISTER_isNATIVE){
					layoutRegisterNative.setVisibility(View.GONE);
				}else{
					layoutRegister.setVisibility(View.GONE);
				}
				isanim = false;
			}
		});

		btRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(REGISTER_isNATIVE){
					layoutRegisterNative.startAnimation(animationSlideInTop);
				}else{
					layoutRegister.startAnimation(animationSlideInTop);
				}
				
			}

		});

		btBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(REGISTER_isNATIVE){
					layoutRegisterNative.startAnimation(animationSlideOutTop);
				}else{
					layoutRegister.startAnimation(animationSlideOutTop);
				}
				
			}

		});
		
		btAbout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openAboutActivity();
			}

		});
	
}
	
	/**
	 * Chooses the start-up path while a black loading frame covers the screen.
	 */
	private void init(){
		login_loadingframe							= (LinearLayout) findViewById(R.id.truelifelogin_loadingframe);
		login_loadingframe.setBackgroundResource(R.drawable.black);
		login_loadingframe.setOnClickListener(this);
		login_loadingframe.setVisibility(View.VISIBLE);
		
		// The stored file holds a serialized HashMap of strings; the cast relies on that format.
		if(file.isFile()){
			login_config						= (HashMap<String, String>)file.read();

			// String.valueOf turns a missing key into "null", so a missing token and a token
			// stored as "null" both count as no session. With a token, being online re-validates
			// it, while being offline opens the home screen from the stored session without
			// checking.
			if(!String.valueOf(login_config.get("access_token")).equalsIgnoreCase("null")){
				if(UtilNetwork.chkNetworkConnect(this)){
					reValidateToken();
				}else{
					openHomeActivity();
				}
			}else{
				if(UtilNetwork.chkNetworkConnect(this)){
					initLoginView();
				}else{
					// With no session and no network the only path is a message whose OK closes
					// the screen (or slides the native panel out).
					showAlertAndExitDialog(getString(R.string.truelifelogin_error_msg_002));
				}
			}
		}else{
			initLoginView();
		}
		// Set even when openHomeActivity has already called finish() above.
		activity							= this;
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void initLoginView(){
		// Hides the frame and switches it to a translucent background, so later loading states
		// show the form underneath.
		login_loadingframe.setVisibility(View.GONE);
		login_loadingframe.setBackgroundResource(R.drawable.black_transparent_200);
		
		login_button_signin							= (Button) findViewById(R.id.truelifelogin_button_signin);
		truelifelogin_text_username					= (TextView) findViewById(R.id.truelifelogin_text_username);
		truelifelogin_text_password					= (TextView) findViewById(R.id.truelifelogin_text_password);
		login_edittext_username						= (EditText) findViewById(R.id.truelifelogin_edittext_username);
		login_edittext_password						= (EditText) findViewById(R.id.truelifelogin_edittext_password);
		login_button_forgetpassword					= (TextView) findViewById(R.id.truelifelogin_button_forgetpassword);
		truelifelogin_button_register_truecard		= (Button) findViewById(R.id.truelifelogin_button_register_truecard);

		// The native campus form views exist only in native mode; submitRegisterButton stays null
		// otherwise, which is why its listener is also attached only under this flag.
		if (REGISTER_isNATIVE) {
			final RelativeLayout header = (RelativeLayout) findViewById(R.id.trueregister_email_header_frame);
			if(isSPW){
				header.setBackgroundResource(R.drawable.bg_nav_register_spw);
			}else{
				header.setBackgroundResource(R.drawable.bg_nav_register);
			}
			emailRegisterCampusEditText = (EditText) findViewById(R.id.trueregister_email_edittext_username);
			displayNameRegisterCampusEditText = (EditText) findViewById(R.id.trueregister_email_edittext_displayname);
			passwordRegisterCampusEditText = (EditText) findViewById(R.id.trueregister_email_edittext_password);
			confirmPasswordRegisterCampusEditText = (EditText) findViewById(R.id.trueregister_email_edittext_comfirm_password);

			submitRegisterButton = (Button) findViewById(R.id.trueregister_email_button_register);
			loadingLayout = (LinearLayout) findViewById(R.id.trueregister_email_loadingframe);
		}
		login_button_register = (Button) findViewById(R.id.truelifelogin_button_register);
		login_button_register_email = (Button) findViewById(R.id.truelifelogin_button_register_email);

		// A custom theme may omit the logo view, so a null lookup is skipped.
		try {
			login_header_frame_logo						= (ImageView) findViewById(R.id.truelifelogin_header_frame_logo);
			if(login_header_frame_logo!=null){
				login_header_frame_logo.setImageResource(RES_LOGO);
			}
		} catch (Exception e) {
		}
		
		// The Send action on either field triggers the same login() as the sign-in button.
		login_edittext_username.setImeActionLabel("Send", EditorInfo.IME_ACTION_SEND);
		login_edittext_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEND) {
					login();
					handled = true;
				}
				return handled;
			}
		});
		
		login_edittext_password.setImeActionLabel("Send", EditorInfo.IME_ACTION_SEND);
		login_edittext_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					login();
					handled = true;
				}
				return handled;
			}
		});
		
		login_button_signin.setOnClickListener(this);

		login_button_forgetpassword.setOnClickListener(this);
		truelifelogin_button_register_truecard.setOnClickListener(this);
		if (REGISTER_isNATIVE) {
			submitRegisterButton.setOnClickListener(this);
		}
		login_button_register.setOnClickListener(this);
		login_button_register_email.setOnClickListener(this);
	}  
	
	/**
	 * On first use, stores the lang extra when no language value has been saved yet. Then, if the
	 * saved value equals truelifelogin_text_switch_02, it applies the truelifelogin_text_*
	 * strings; otherwise it applies the _en_ strings. In both cases it writes the matching switch
	 * value back.
	 */
	private void settingupLanguage(){
		if(lang!=null){
			if(String.valueOf(file_lan.read()).equalsIgnoreCase("null") && !lang.equals("")) {
				file_lan.write(lang);
			}
		}

		Log.e("Language", String.valueOf(file_lan.read()));
		if(String.valueOf(file_lan.read()).equalsIgnoreCase(getString(R.string.truelifelogin_text_switch_02))){
			truelifelogin_text_username.setText(R.string.truelifelogin_text_01);
			truelifelogin_text_password.setText(R.string.truelifelogin_text_02);
			login_edittext_username.setHint(R.string.truelifelogin_text_03);
			login_edittext_password.setHint(R.string.truelifelogin_text_04);
			login_button_signin.setText(R.string.truelifelogin_text_05);
			login_button_forgetpassword.setText(R.string.truelifelogin_text_06);
			login_button_register_email.setText(R.string.truelifelogin_text_07);
			login_button_register.setText(R.string.truelifelogin_text_08);
			truelifelogin_button_register_truecard.setText(R.string.truelifelogin_text_09);
			file_lan.write(getString(R.string.truelifelogin_text_switch_02));
		}else{
			truelifelogin_text_username.setText(R.string.truelifelogin_text_en_01);
			truelifelogin_text_password.setText(R.string.truelifelogin_text_en_02);
			login_edittext_username.setHint(R.string.truelifelogin_text_en_03);
			login_edittext_password.setHint(R.string.truelifelogin_text_en_04);
			login_button_signin.setText(R.string.truelifelogin_text_en_05);
			login_button_forgetpassword.setText(R.string.truelifelogin_text_en_06);
			login_button_register_email.setText(R.string.truelifelogin_text_en_07);
			login_button_register.setText(R.string.truelifelogin_text_en_08);
			truelifelogin_button_register_truecard.setText(R.string.truelifelogin_text_en_09);
			file_lan.write(getString(R.string.truelifelogin_text_switch_01));
		}
	}
	
	private void login(){
		// The username is URL-encoded before the length checks, so "a b" becomes "a+b" and is
		// later placed in the request URL in that form.
		String username	= URLEncoder.encode(String.valueOf(login_edittext_username.getText()));
		String password	= String.valueOf(login_edittext_password.getText());
		
		// Both fields filled → request; both empty → one message; username only empty → another
		// (native mode shows the same campus message for both); password only empty → message 016.
		// The password is trimmed only later, so spaces alone pass this check.
		if(username.length()>0 && password.length()>0){

			loginNewApi(username, password);

		}else if(username.length()==0 && password.length()==0){
			if (REGISTER_isNATIVE) {
				showAlertDialog(getString(R.string.login_campus_error_username));
			}else {
				showAlertDialog(getString(R.string.truelifelogin_error_msg_017));
			}

		}else if(username.length()==0){
			if (REGISTER_isNATIVE) {
				showAlertDialog(getString(R.string.login_campus_error_username));
			}else {
				showAlertDialog(getString(R.string.truelifelogin_error_msg_015));
			}

		}else{
			showAlertDialog(getString(R.string.truelifelogin_error_msg_016));
		}
	}
	
	/**
	 * Starts the class named by desc_classname and forwards the type extra unless it is empty or
	 * "null". A missing type makes equalsIgnoreCase throw, which the catch absorbs, so no type is
	 * added.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void openHomeActivity(){
		Intent intent							= new Intent();
		intent.setClassName(this, NEXT_INTENT);
	    
		try {
			String type = extras.getString("type");
			if(!type.equalsIgnoreCase("null") && !type.equals("")){
				intent.putExtra("type", type);
			}
		} catch (Exception i) {}
		
		
		startActivity(intent);
		// overridePendingTransition is called right after finish() so the fade replaces the
		// default transition for this switch.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Unlike openHomeActivity, this leaves the login screen running underneath.
	 */
	private void openAboutActivity(){
		Intent intent							= new Intent();
		intent.setClassName(this, ABOUT_INTENT);
		startActivity(intent);
	}
	
	/**
	 * First step of resuming a session: the stored token is URL-encoded as UTF-8 and checked, and
	 * the answer arrives in onLoginSuccess under method "validAccessToken".
	 */
	private void reValidateToken(){
		try{
			model_validate_access_token			= new BeanValidateAccessToken();
			model_validate_access_token.setACCESS_TOKEN(URLEncoder.encode(String.valueOf(login_config.get("access_token")), "UTF-8"));
			login.validateAccessToken(model_validate_access_token);
			login_loadingframe.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Second step, run only after validation reports status "1"; its answer arrives under method
	 * "reAccessToken".
	 */
	private void reAuthentication(){
		try{
			model_reaccess_token		= new BeanReAccessToken();
			model_reaccess_token.setACCESS_TOKEN(URLEncoder.encode(String.valueOf(login_config.get("access_token")), "UTF-8"));
			login.reAccessToken(model_reaccess_token);
			login_loadingframe.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * In native mode OK slides the register panel away instead of finishing, which requires
	 * initLayout to have assigned layoutRegisterNative.
	 */
	private void showAlertAndExitDialog (String text) {
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
				if(REGISTER_isNATIVE){
					layoutRegisterNative.startAnimation(animationSlideOutTop);
				}else{
					finish();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Informational dialog; OK only closes it.
	 */
	private void showAlertDialog (String text) {
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}
	
	@Override
	public void onLocationChanged(Location lm) {
		latitude		= String.valueOf(lm.getLatitude());
		longitude		= String.valueOf(lm.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void errorcallback(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LoginActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only the time-service response is handled here; it yields the phone number and the clock
	 * offset.
	 */
	@Override
	public void rendercallback(String data, String connection_key) {
		if(connection_key.equalsIgnoreCase(API_KEY_GETMSISDN)){
			try {
				json								= new SSOJSONParser(data);
				MSISDN								= json.getStringValueFromNodeName("msisdn");
				DIV_TIME							= Long.parseLong(json.getStringValueFromNodeName("millisecond"));
				// Offset = local now minus server time; for example local 1,700 ms and server
				// 1,500 ms give DIV_TIME = 200.
				DIV_TIME							= UtilGenerator.getMilisec()-DIV_TIME;
				
				if(!MSISDN.equalsIgnoreCase("") && MSISDN.length()>0){
					// A number starting with "66" has those two digits replaced by "0", so
					// "66812345678" becomes "0812345678". A one-character value throws in
					// substring, and that exception ends in the exit dialog below.
					if(MSISDN.substring(0, 2).equalsIgnoreCase("66")){
						MSISDN						= ("0"+MSISDN.substring(2, MSISDN.length()));
					}
				}
				// Normalizes the literal text "null" to empty, so the register paths treat it as
				// unknown.
				if(String.valueOf(MSISDN).equalsIgnoreCase("null")){
					MSISDN						= "";
				}
				
			} catch (final JSONException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						showAlertAndExitDialog(String.valueOf(e.getMessage()));
					}
				});
			}catch (final Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						showAlertAndExitDialog(String.valueOf(e.getMessage()));
					}
				});
			}
		}
	}

	@Override
	public void onLoginError(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				login_loadingframe.setVisibility(View.GONE);
				Toast.makeText(LoginActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLoginSuccess(final HashMap<String, Object> data, String method) {
		// Dispatches on method, but only when the outer rescode is "200"; any other rescode shows
		// res_description and hides the loading frame.
		if(String.valueOf(data.get("rescode")).equalsIgnoreCase("200")){
			if(method.equalsIgnoreCase("loginAll")){
				final HashMap<String, Object> response			= (HashMap<String, Object>)data.get("response");
				final HashMap<String, Object> header				= (HashMap<String, Object>)response.get("header");
				
				// A login counts as successful only when the header reports both code "200" and
				// status "1"; otherwise the server's description is shown.
				if(String.valueOf(header.get("code")).equalsIgnoreCase("200") && String.valueOf(header.get("status")).equalsIgnoreCase("1")){
					
					final HashMap<String, Object> profile			= (HashMap<String, Object>)response.get("profile");
					// Uses the same keys that getUserProfileNewApi writes, so init() can resume
					// either way; absent profile fields are stored as the text "null".
					login_config									= new HashMap<String, String>();
					login_config.put("email", String.valueOf(profile.get("email")));
					login_config.put("userid", String.valueOf(profile.get("sso_uid")));
					login_config.put("username", String.valueOf(login_edittext_username.getText()));
					login_config.put("access_token", String.valueOf(profile.get("sso_access_token")));
					login_config.put("unix_expires", String.valueOf(profile.get("sso_expires")));
					login_config.put("role_id", String.valueOf(profile.get("role_id")));
					login_config.put("employee_id", String.valueOf(profile.get("employee_id")));
					login_config.put("gender", String.valueOf(profile.get("gender")));
					login_config.put("name", String.valueOf(profile.get("name")));
					login_config.put("mobile", String.valueOf(profile.get("mobile")));
					login_config.put("birthday", String.valueOf(profile.get("birthday")));
					login_config.put("verify_status", String.valueOf(profile.get("verify_status")));

					file.write(login_config);
					
					handler.post(new Runnable() {

						@Override
						public void run() {
							openHomeActivity();
						}
					});

				}else{
					handler.post(new Runnable() {

						@Override
						public void run() {
							login_loadingframe.setVisibility(View.GONE);
							showAlertDialog(String.valueOf(header.get("description")));
						}
					});

				}
			}else if(method.equalsIgnoreCase("validAccessToken")){
				HashMap<String, Object> dataReturn				= (HashMap<String, Object>)data.get("dataReturn");
				// Status "1" moves on to reAuthentication; anything else deletes the saved session
				// and shows the form.
				if(String.valueOf(dataReturn.get("status")).equalsIgnoreCase("1")){
					reAuthentication();
				}else{
					file.delete();
					handler.post(new Runnable() {

						@Override
						public void run() {
							login_loadingframe.setVisibility(View.GONE);
							initLoginView();
						}
					});
				}
			}else if(method.equalsIgnoreCase("reAccessToken")){
				// A returned uid opens the home screen; without one the saved session is deleted
				// and the form is shown.
				if(!String.valueOf(data.get("uid")).equalsIgnoreCase("null")){
					handler.post(new Runnable() {

						@Override
						public void run() {
							login_loadingframe.setVisibility(View.VISIBLE);
							openHomeActivity();
						}
					});
				}else{
					file.delete();
					handler.post(new Runnable() {

						@Override
						public void run() {
							login_loadingframe.setVisibility(View.GONE);
							initLoginView();
						}
					});
					
				}
			}
		}else{
			handler.post(new Runnable() {

				@Override
				public void run() {
					login_loadingframe.setVisibility(View.GONE);
					Toast.makeText(LoginActivity.this, String.valueOf(data.get("res_description")), Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}

		
	@Override
	public void onClick(View v) {
		// This local lang shadows the field and is "th" on every path through the try; it is the
		// language text appended to each web form URL below.
		String lang = "th";
		try {
			if (Locale.getDefault().getDisplayLanguage().toLowerCase().contains("en")) {
			}
		} catch (Exception e) {
			lang = "th";
		}
		
		if(v.getId()==R.id.truelifelogin_button_signin){
			if(tracker!=null){
				tracker.trackPageView(analy_login);
			}
			login();
		}
		
		else if(v.getId()==R.id.truelifelogin_button_register){
			// Native: register by known mobile number or OTP; otherwise open the register web page.
			if(tracker!=null){
				tracker.trackPageView(analy_register);
			}
			
			if(REGISTER_isNATIVE){
				// Without a known number the user gets OTPActivity; with one,
				// RegisterMobileActivity receives it as msisdn.
				if(MSISDN.equalsIgnoreCase("") || MSISDN.equalsIgnoreCase("null")){
					Intent intent					= new Intent(this, OTPActivity.class);
					intent.putExtra("app_name", APP_NAME);
					intent.putExtra("app_displayname", APP_DISPLAYNAME);
					intent.putExtra("app_id", APP_ID);
					intent.putExtra("sso_secret", SSO_SECRET);
					intent.putExtra("sso_api_key", SSO_API_KEY);
					intent.putExtra("res_icon", RES_ICON);
					intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
					intent.putExtra("cache_name", CACHE_NAME);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, RegisterMobileActivity.class);	
					intent.putExtra("msisdn", MSISDN);
					intent.putExtra("app_name", APP_NAME);
					intent.putExtra("app_displayname", APP_DISPLAYNAME);
					intent.putExtra("app_id", APP_ID);
					intent.putExtra("sso_secret", SSO_SECRET);
					intent.putExtra("sso_api_key", SSO_API_KEY);
					intent.putExtra("res_icon", RES_ICON);
					intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
					intent.putExtra("cache_name", CACHE_NAME);
					startActivity(intent);
				}
			}else{
				
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("app_name", APP_NAME);
				intent.putExtra("app_displayname", APP_DISPLAYNAME);
				intent.putExtra("app_id", APP_ID);
				intent.putExtra("app_version", APP_VERSION);
				intent.putExtra("sso_secret", SSO_SECRET);
				intent.putExtra("sso_api_key", SSO_API_KEY);
				intent.putExtra("res_icon", RES_ICON);
				intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
				intent.putExtra("cache_name", CACHE_NAME);
				intent.putExtra("title", "register");

				// The URL is the resource base followed by lang, appid and secretkey, plus true_id
				// when the number is known; with APP_ID "42" the tail reads
				// "th&appid=42&secretkey=…".
				if(MSISDN.equalsIgnoreCase("") || MSISDN.equalsIgnoreCase("null")){
					intent.putExtra("register_api", getString(R.string.truelifelogin_register_mobile_api)+lang+"&appid="+APP_ID+"&secretkey="+SSO_SECRET);
				}else{
					intent.putExtra("register_api", getString(R.string.truelifelogin_register_mobile_api)+lang+"&appid="+APP_ID+"&secretkey="+SSO_SECRET+"&true_id="+MSISDN);
				}

				startActivity(intent);
			}
		}
		else if (v.getId() == R.id.trueregister_email_button_register) {
			if(tracker!=null){
				tracker.trackPageView(analy_register_campus);
			}

			final String email = emailRegisterCampusEditText.getText().toString();
			final String displayName = displayNameRegisterCampusEditText.getText().toString();
			String password = passwordRegisterCampusEditText.getText().toString();
			final String confirmPassword = confirmPasswordRegisterCampusEditText.getText().toString();

			// Checks run in order (email, display name, password, confirmation match), and only
			// the first failure's message is shown.
			if (!email.equals("")) {
				if (!displayName.equals("")) {
					if (!password.equals("")) {
						if (password.equals(confirmPassword)) {
							try {
								// Base64.DEFAULT ends the encoded text with a line break, which
								// convertParametersToString later percent-encodes along with the
								// rest.
								password = Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							RegisterCampusRequest request = new RegisterCampusRequest();
							request.setMethod("registerGlobal");
							request.setDisplayName(displayName);
							request.setEmail(email);
							request.setPassword(password);
							request.setApp_id(APP_ID);
							request.setIp(CLIENT_IP);
							request.setSecret(SSO_SECRET);

							// The request runs off the main thread; its result drives the
							// verification or the alternate registration task.
							new RegisterCampus().execute(request);

						} else {
							showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_003)));
						}

					} else {
						showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_011)));
					}
				} else {
					showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_013)));
				}

			} else {
				showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_019)));
			}

		}
		else if(v.getId()==R.id.truelifelogin_button_register_email){
			if(tracker!=null){
				tracker.trackPageView(analy_register);
			}
			
			// Native mode opens RegisterEmailActivity with the same configuration extras;
			// otherwise the email form loads in WebViewActivity.
			if(REGISTER_isNATIVE){
				Intent intent			= new Intent(this, RegisterEmailActivity.class);
				intent.putExtra("app_name", APP_NAME);
				intent.putExtra("app_displayname", APP_DISPLAYNAME);
				intent.putExtra("app_id", APP_ID);
				intent.putExtra("sso_secret", SSO_SECRET);
				intent.putExtra("sso_api_key", SSO_API_KEY);
				intent.putExtra("res_icon", RES_ICON);
				intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
				intent.putExtra("cache_name", CACHE_NAME);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("app_name", APP_NAME);
				intent.putExtra("app_displayname", APP_DISPLAYNAME);
				intent.putExtra("app_id", APP_ID);
				intent.putExtra("app_version", APP_VERSION);
				intent.putExtra("sso_secret", SSO_SECRET);
				intent.putExtra("sso_api_key", SSO_API_KEY);
				intent.putExtra("res_icon", RES_ICON);
				intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
				intent.putExtra("cache_name", CACHE_NAME);
				intent.putExtra("title", "register");
				intent.putExtra("register_api", getString(R.string.truelifelogin_register_email_api)+lang+"&appid="+APP_ID+"&secretkey="+SSO_SECRET);
				startActivity(intent);
			}
		}
		
		else if(v.getId()==R.id.truelifelogin_button_forgetpassword){			
			//Open forget password api.
			if(REGISTER_isNATIVE){
				Intent intent = new Intent(this,ForgotPasswordCampusActivity.class);
				intent.putExtra("id_drawable_nav_forgot", mIdNavForgot);
				intent.putExtra("id_drawable_bg_forgot", mIdBgForgot);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("app_name", APP_NAME);
				intent.putExtra("app_displayname", APP_DISPLAYNAME);
				intent.putExtra("app_id", APP_ID);
				intent.putExtra("app_version", APP_VERSION);
				intent.putExtra("sso_secret", SSO_SECRET);
				intent.putExtra("sso_api_key", SSO_API_KEY);
				intent.putExtra("res_icon", RES_ICON);
				intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
				intent.putExtra("cache_name", CACHE_NAME);
				intent.putExtra("title", "password");
				intent.putExtra("register_api", getString(R.string.truelifelogin_forget_password)+lang+"&appid="+APP_ID+"&secretkey="+SSO_SECRET);
				startActivity(intent);
			}
		}
		else if(v.getId()==R.id.truelifelogin_button_register_truecard){
			//Open register true card api.
			if(tracker!=null){
				tracker.trackPageView(analy_register);
			}
			
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("app_name", APP_NAME);
			intent.putExtra("app_displayname", APP_DISPLAYNAME);
			intent.putExtra("app_id", APP_ID);
			intent.putExtra("app_version", APP_VERSION);
			intent.putExtra("sso_secret", SSO_SECRET);
			intent.putExtra("sso_api_key", SSO_API_KEY);
			intent.putExtra("res_icon", RES_ICON);
			intent.putExtra("desc_classname", REGISTER_NEXT_INTENT);
			intent.putExtra("cache_name", CACHE_NAME);
			intent.putExtra("title", "register");
			intent.putExtra("register_api", getString(R.string.truelifelogin_register_truecard_api)+lang+"&appid="+APP_ID+"&secretkey="+SSO_SECRET);
			startActivity(intent);
		}else if(v.getId()==R.id.truelifelogin_header_frame_button_switch_lan){
			// When the default locale's display language name contains "en", the
			// truelifelogin_text_* strings are applied and truelifelogin_text_switch_02 is saved
			// for later starts.
			if(Locale.getDefault().getDisplayLanguage().toLowerCase().contains("en")){
				truelifelogin_text_username.setText(R.string.truelifelogin_text_01);
				truelifelogin_text_password.setText(R.string.truelifelogin_text_02);
				login_edittext_username.setHint(R.string.truelifelogin_text_03);
				login_edittext_password.setHint(R.string.truelifelogin_text_04);
				login_button_signin.setText(R.string.truelifelogin_text_05);
				login_button_forgetpassword.setText(R.string.truelifelogin_text_06);
				login_button_register_email.setText(R.string.truelifelogin_text_07);
				login_button_register.setText(R.string.truelifelogin_text_08);
				truelifelogin_button_register_truecard.setText(R.string.truelifelogin_text_09);
				file_lan.write(getString(R.string.truelifelogin_text_switch_02));
			}else if(Locale.getDefault().getDisplayLanguage().toLowerCase().contains("en")){
				truelifelogin_text_username.setText(R.string.truelifelogin_text_en_01);
				truelifelogin_text_password.setText(R.string.truelifelogin_text_en_02);
				login_edittext_username.setHint(R.string.truelifelogin_text_en_03);
				login_edittext_password.setHint(R.string.truelifelogin_text_en_04);
				login_button_signin.setText(R.string.truelifelogin_text_en_05);
				login_button_forgetpassword.setText(R.string.truelifelogin_text_en_06);
				login_button_register_email.setText(R.string.truelifelogin_text_en_07);
				login_button_register.setText(R.string.truelifelogin_text_en_08);
				truelifelogin_button_register_truecard.setText(R.string.truelifelogin_text_en_09);
				file_lan.write(getString(R.string.truelifelogin_text_switch_01));
			}
		}
	}
	

	/**
	 * Stays null unless an analytic id was passed, which is why every page-view call checks it.
	 */
	GoogleAnalyticsTracker tracker = null;
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_item, menu);
		// Requires menu_item to define at least one item; the first one is retitled and given the
		// info icon.
		menu.getItem(0).setTitle("Info").setIcon(android.R.drawable.ic_menu_info_details);

	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_NAME);
		builder.setMessage("Application: "+APP_NAME+"\nVersion: "+APP_VERSION+"\n\nE-mail: \nsupport@app.example\n\nPhone: \n1234");
		builder.setPositiveButton("Ok", null);
		builder.setNegativeButton("Call Support", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:1234")));
		           }
		       });
		builder.show();
	         return true;
	}

	/**
	 * Builds a smaller session map from the campus form and the registration response. Keys it
	 * does not set, such as userid, read back as "null" through String.valueOf.
	 */
	private void writeFileConfigRegisterCampus(RegisterCampusResponse registerCampusResponse) {
		login_config = new HashMap<String, String>();
		login_config.put("email", emailRegisterCampusEditText.getText().toString());
		login_config.put("username", emailRegisterCampusEditText.getText().toString());
		login_config.put("access_token", registerCampusResponse.getAccessToken());
		login_config.put("unix_expires", registerCampusResponse.getExpires());
		login_config.put("name", displayNameRegisterCampusEditText.getText().toString());

		file.write(login_config);
	}

	/**
	 * Posts the new account's token and email to the email verification endpoint. onPostExecute
	 * shows the success message and dismisses the shared progress dialog whatever the result,
	 * including null.
	 */
	public class VerifiedEmailCampus extends AsyncTask<VerifiedEmailRequest, Void, String> {

		VerifiedEmailRequest request;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(VerifiedEmailRequest... arg0) {
			String json = null;
			request = arg0[0];
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://register-api.example/apis/email/verified");
				// The list starts with capacity 2 and grows to hold all five fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("access_token", request.getAccessToken()));
				nameValuePairs.add(new BasicNameValuePair("service", request.getService()));
				nameValuePairs.add(new BasicNameValuePair("ip", request.getIp()));
				nameValuePairs.add(new BasicNameValuePair("format", request.getFormat()));
				nameValuePairs.add(new BasicNameValuePair("email", request.getEmail()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Runs synchronously on the AsyncTask's background thread; the response body is
				// decoded as UTF-8.
				HttpResponse response = httpclient.execute(httppost);
				json = getStringFromInputStream(response.getEntity().getContent());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			showAlertAndExitDialog(getResources().getString(R.string.register_campus_success));
			dialog.dismiss();
		}
	}


	/**
	 * Creates the account in three stages. onPreExecute shows the progress dialog on the main
	 * thread, doInBackground posts the form, and onPostExecute parses the reply and starts the
	 * next task.
	 */
	public class  RegisterCampus extends AsyncTask<RegisterCampusRequest, Void, String> {

		@Override
		protected  void onPreExecute() {
			dialog = ProgressDialog.show(LoginActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(RegisterCampusRequest... arg0) {
			String json = null;
			RegisterCampusRequest registerCampusRequest = arg0[0];
			try {
				URL urlObj = new URL("https://member-service.example/api/proxyAPI.php/");
				HttpURLConnection http = (HttpURLConnection) urlObj.openConnection();
				// The connection gives up after 10 s without connecting or 15 s without data.
				http.setConnectTimeout(10000);
				http.setReadTimeout(15000);
				http.setRequestMethod("POST");
				http.setDoInput(true);
				http.setDoOutput(true);
				// Names and values alternate in pairs. The result starts with "?", so the body
				// reads "?ip=…&method=registerGlobal&app_id=…".
				String postParameters=convertParametersToString("ip", registerCampusRequest.getIp(),"method", registerCampusRequest.getMethod(), "app_id"
																							, registerCampusRequest.getApp_id(), "secret", registerCampusRequest.getSecret(), "email", registerCampusRequest.getEmail()
																							, "display_name", registerCampusRequest.getDisplayName(), "password", registerCampusRequest.getPassword());

				// Every value is URL-encoded and the names are ASCII, so the body is ASCII. Its
				// character count therefore matches the byte length declared here and the one byte
				// per char that writeBytes sends.
				http.setFixedLengthStreamingMode(postParameters.getBytes().length);
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				DataOutputStream outStream = new DataOutputStream(http.getOutputStream());
				outStream.writeBytes(postParameters);
				outStream.flush();
				outStream.close();
				// getOutputStream has already connected, so this call has no further effect.
				http.connect();
				// getInputStream throws on an error status, so such replies end as a null result.
				json = getStringFromInputStream(http.getInputStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			RegisterCampusResponse registerCampusResponse;
			// A null result (network failure or error status) shows message 002.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject inside = jsonObject.getJSONObject("dataReturn");
					// A dataReturn without "error" means the account was created; the token then
					// feeds the verification request, and VerifiedEmailCampus dismisses the dialog
					// later.
					if (!inside.has("error")) {
						registerCampusResponse = new RegisterCampusResponse();
						registerCampusResponse.setAccessToken(inside.getString("access_token"));
						registerCampusResponse.setExpires(inside.getString("expires"));
						registerCampusResponse.setUid("uid");
						registerCampusResponse.setMessagesEN(inside.getJSONObject("messages").getString("en"));
						registerCampusResponse.setMessagesTH(inside.getJSONObject("messages").getString("th"));

						VerifiedEmailRequest verifiedEmailRequest = new VerifiedEmailRequest();
						verifiedEmailRequest.setAccessToken(registerCampusResponse.getAccessToken());
						verifiedEmailRequest.setIp(CLIENT_IP);
						verifiedEmailRequest.setEmail(emailRegisterCampusEditText.getText().toString());
						verifiedEmailRequest.setFormat("json");

						// The service name follows the same priority as elsewhere: SPW, then
						// PuenKru, then Mycampus.
						if (isSPW) {
							verifiedEmailRequest.setService("SPW");
						} else if (isPuenKru) {
							verifiedEmailRequest.setService("PuenKru");
						} else  {
							verifiedEmailRequest.setService("Mycampus");
						}

						new VerifiedEmailCampus().execute(verifiedEmailRequest);
					} else {
						// The Thai message text is compared exactly with a fixed string, so any
						// change in the server's wording sends the flow to the generic dialog
						// instead.
						JSONObject message = inside.getJSONObject("error").getJSONObject("messages");
						// Email already registered (3003): register it by TrueID instead
						if (message.getString("th").equals("\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e4c\u0e19\u0e35\u0e49\u0e21\u0e35\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e41\u0e25\u0e49\u0e27 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e30\u0e1a\u0e38\u0e43\u0e2b\u0e21\u0e48 (3003)")) {
							new RegisterByTrueId().execute();
						} else {
							showAlertDialog(message.getString("th"));
						}
						dialog.dismiss();
					}
				} catch(JSONException e) {
					// A malformed reply only dismisses the dialog, without any message.
					dialog.dismiss();
					e.printStackTrace();
				}
			} else {
				showAlertDialog(getResources().getString(R.string.truelifelogin_error_msg_002));
				dialog.dismiss();
			}
		}

	}

	/**
	 * Posts the service, format and campus email to the alternate endpoint, then shows
	 * register_by_true_id whatever the response was.
	 */
	public class RegisterByTrueId extends AsyncTask<Void, Void, String> {

		@Override
		protected  void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String json = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://register-api.example/apis/email/trueid");
				// Capacity 2 is only an initial size; the list grows to hold three pairs.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				if (isSPW) {
					nameValuePairs.add(new BasicNameValuePair("service", "SPW"));
				} else if (isPuenKru) {
					nameValuePairs.add(new BasicNameValuePair("service", "PuenKru"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("service", "Mycampus"));
				}
				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				nameValuePairs.add(new BasicNameValuePair("email", emailRegisterCampusEditText.getText().toString()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				json = getStringFromInputStream(response.getEntity().getContent());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void  onPostExecute(String result) {
			showAlertDialog(getString(R.string.register_by_true_id));
			dialog.dismiss();
		}
	}


	/**
	 * Joins alternating name/value arguments into a query string, URL-encoding only the values:
	 * ("a","1","b","x y") gives "?a=1&b=x+y". A null array gives "" and an empty one gives "?". An
	 * odd count reads past the end on ++i and throws ArrayIndexOutOfBoundsException, and a null
	 * value makes the encoder throw.
	 */
	public static String convertParametersToString(String... parameters) {
		StringBuilder parametersAsQueryString = new StringBuilder();
		if (parameters != null) {
			boolean firstParameter = true;
			parametersAsQueryString.append("?");
			for (int i = 0; i < parameters.length; i++) {
				if (!firstParameter) {
					parametersAsQueryString.append("&");
				}
				try {
					// ++i consumes the value inside the loop body, so each iteration advances by
					// two and handles one pair.
					parametersAsQueryString.append(parameters[i])
								.append("=")
								.append(URLEncoder.encode(parameters[++i], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				firstParameter = false;
			}
		}
		return parametersAsQueryString.toString();
	}

	/**
	 * Reads the stream in 15 KB (15,360-byte) chunks until read returns -1, then closes it and
	 * decodes everything as UTF-8. For example, 20,000 bytes arrive as one full chunk and one of
	 * 4,640.
	 */
	public static String getStringFromInputStream(InputStream input) throws IOException {
		final int bufferSize = 1024 * 15;
		final ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
		byte[] buffer = new byte[bufferSize];
		int numberRead = 0;
		numberRead = input.read(buffer);
		while (numberRead!=-1)  {
			out.write(buffer, 0, numberRead);
			numberRead = input.read(buffer);
		}
		input.close();
		String str=new String(out.toByteArray(),"UTF-8");
		out.close();
		
		return str;
	}

	/**
	 * Logs in with the new API. The already URL-encoded username goes in the query, while the
	 * secret and the trimmed, Base64-encoded password go in the form body. Success hands the token
	 * to getUserProfileNewApi, which finishes the login.
	 */
	private void loginNewApi(String username, String password) {
		try {
			Log.d("password", "before password encoding");

			String passWordBase64 = Base64.encodeToString(password.trim().getBytes("UTF-8"), Base64.DEFAULT);

			Log.d("password", "after password encoding");

			AsyncHttpClient client = new AsyncHttpClient();
			// The ip parameter is sent empty and type is fixed to android.
			String url = "https://sso.example/api/proxyAPI.php?method=loginAll&ip=&type=android&app_id="+APP_ID+"&account="+username;
			RequestParams params = new RequestParams();
			params.put("secret", SSO_SECRET);
			params.put("password", passWordBase64);
			Log.d("password", "login request sent");

			client.post(url, params, new HeldResponseHandler(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.d("password", "success");
					try {

						JSONObject jsonObj = new JSONObject(content);
						if (jsonObj.has("dataReturn")) {
							JSONObject jsonData = jsonObj.getJSONObject("dataReturn");

							// All eight fields must be present; if any one is missing, getString
							// throws and the catch shows the 3009 toast. Only the token and the
							// expiry are passed on.
							if (jsonData.has("access_token")) {
								final String accessToken = jsonData.getString("access_token");
								final String expire = jsonData.getString("expires");
								final String registerBy = jsonData.getString("register_by_app");
								final String status = jsonData.getString("status");
								final String uid = jsonData.getString("uid");
								final String verifyStatus = jsonData.getString("verify_status");
								final  String rootId = jsonData.getString("rootid");
								final String version = jsonData.getString("version");

								getUserProfileNewApi(accessToken, expire);

							} else if (jsonData.has("error")) {
								JSONObject jsonError = jsonData.getJSONObject("error");
								JSONObject jsonMessage = jsonError.getJSONObject("messages");
								String msgTh = jsonMessage.getString("th");
								Toast.makeText(LoginActivity.this, msgTh,
										Toast.LENGTH_LONG).show();
								login_loadingframe.setVisibility(View.GONE);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, "Not found this account in system.(3009)",
								Toast.LENGTH_LONG).show();
						login_loadingframe.setVisibility(View.GONE);
					}
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {

					Log.d("password", "failed : " + content);
					super.onFailure(error, content);
					Toast.makeText(LoginActivity.this, "Not found this account in system.",
							Toast.LENGTH_LONG).show();
					login_loadingframe.setVisibility(View.GONE);
				}
			}));

			// Shows the loading frame after the request has been queued; every response branch
			// that reports a message hides it again.
			login_loadingframe.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second login step: loads the profile with the token and, on success, saves the session and
	 * opens the home screen.
	 */
	private void getUserProfileNewApi(final String accessToken, final String expire) {
		Log.d("password", "get profile from accessToken");
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("access_token", accessToken);
		String url = "https://data.example/profile/me?";

		client.get(url, params, new HeldResponseHandler(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("password", "get profile success : " + content);
				try {
					JSONObject jsonObj = new JSONObject(content);
					// A reply carrying a code field is treated as an error. Only code 400 shows
					// its Thai message, and any other code passes silently.
					if (jsonObj.has("code")) {
						if (jsonObj.getInt("code") == 400) {
							String errorMsg = jsonObj.getJSONObject("messages").getString("th");

							Toast.makeText(LoginActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}
					} else {
						final String email = jsonObj.getString("email");
						final String uid = jsonObj.getString("uid");
						final String username = login_edittext_username.getText().toString();
						final String employeeId = jsonObj.getString("emp_id");
						final String gender = jsonObj.getString("gender");
						final String name = jsonObj.getString("display_name");
						final String mobile = jsonObj.getString("mobile_contact");
						final String birthday = jsonObj.getString("birthday");
						final String verify_status = jsonObj.getString("verified");

						login_config = new HashMap<String, String>();
						login_config.put("email", email);
						login_config.put("userid", uid);
						login_config.put("username", username);
						login_config.put("access_token", accessToken);
						login_config.put("unix_expires", expire);
						// role_id is stored empty here, whereas the loginAll path stores the
						// server's value.
						login_config.put("role_id", "");
						login_config.put("employee_id", employeeId);
						login_config.put("gender", gender);
						login_config.put("name", name);
						login_config.put("mobile", mobile);
						login_config.put("birthday", birthday);
						login_config.put("verify_status", verify_status);

						file.write(login_config);

						// openHomeActivity is posted through handler so the activity switch
						// happens on the main thread after the file write.
						handler.post(new Runnable() {
							@Override
							public void run() {
								openHomeActivity();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every success outcome, including JSON failures, so the frame never
				// stays up once the profile request has answered.
				login_loadingframe.setVisibility(View.GONE);
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("password", "get profile failed : " + content);
				// A failed profile request only hides the frame; the user stays on the form with
				// no message.
				login_loadingframe.setVisibility(View.GONE);
				super.onFailure(error, content);
			}
		}));
	}

}
