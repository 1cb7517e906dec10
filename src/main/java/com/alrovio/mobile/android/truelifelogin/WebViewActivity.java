package com.alrovio.mobile.android.truelifelogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrovio.mobile.android.mylife.service.sso.json.SSOJSONParser;
import com.alrovio.mobile.android.truelifelogin.json.UtilJSONParser;
import com.alrovio.mobile.android.util.UtilString;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Implements LocationListener itself so the activity can be registered directly with the
 * LocationManager in onCreate and unregistered in onDestroy.
 */
public class WebViewActivity extends Activity implements LocationListener{
	
	/**
	 * Removes the location listener registered in onCreate; lm is still null when the service
	 * lookup there failed before assigning it.
	 */
	@Override
	public void onDestroy() {
		if(lm != null)
			lm.removeUpdates(this);
		super.onDestroy();
	}
	
	/**
	 * The back key closes this screen instead of stepping back through WebView history; every key,
	 * back included, returns false, so the event is not reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * Launch extras, kept so a newPage action can hand the same set to the next instance of this
	 * screen.
	 */
	private Bundle extras 						= null;
	
	TextView trueregisterwebview_header_title;
	Handler handler 							= new Handler();
	private UtilJSONParser json_protocal 		= null;
	private AlertDialog.Builder builder 		= null;
	private CacheObj cache 						= null;
	private SSOJSONParser json_sso 				= null;
	private UtilFileObject file 				= null;
	private String fObject_config_name 			= "";
	private String fObject_config_path 			= "";
	/**
	 * Saved session map read from the settings file in onCreate; its userid and access_token feed
	 * the query parameters added to same-host links, and register_success replaces it wholesale
	 * and writes it back.
	 */
	private HashMap<String, String> login_config = null; //hashmap user config
	private WebView trueregisterwebview_webview = null;
	private ProgressBar trueregisterwebview_progress_horizontal = null;
	
	//Parameter
	private int RES_ICON 						= 0;
	private String databasePath 				= "";
	/**
	 * URL this screen loads first; its host is also the reference for isOwnHost, so each instance
	 * opened by newPage compares against the host of the URL it was given.
	 */
	private String register_api					= "";
	private String APP_ID						= "";
	private String APP_NAME 					= "";
	private String APP_DISPLAYNAME 				= "";
	private String APP_VERSION 					= "";
	private String SSO_SECRET					= "";
	private String SSO_API_KEY					= "";
	private String CACHE_NAME 					= "";
	/**
	 * Fully qualified class name of the activity started after register_success.
	 */
	private String NEXT_INTENT					= "";
	
	//GPS
	private String latitude = "";
	private String longitude = "";
	private Location location = null;
	/**
	 * Kept so onDestroy can unregister this listener.
	 */
	private LocationManager lm = null;
	private UtilFileObject file_lan 			= null;
	private String fObject_config_lan 			= "language.dat";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.trueliferegister_webview);
        
        // The launching intent must carry extras: app_name, app_version, desc_classname,
        // register_api and, later in settingupLanguage, title are read without defaults.
        extras		= getIntent().getExtras();
		
        APP_NAME	= extras.getString("app_name");
        APP_VERSION	= extras.getString("app_version");
        NEXT_INTENT = extras.getString("desc_classname");
        register_api = extras.getString("register_api");
        
        //app info
        if(extras.containsKey("app_id"))
        	APP_ID			= extras.getString("app_id");
        else
        	APP_ID			= getString(R.string.truelifelogin_app_id);
        
        // Optional extras fall back to string or drawable resources, except the display name,
        // which falls back to the app name.
        if(extras.containsKey("app_displayname"))
        	APP_DISPLAYNAME		= extras.getString("app_displayname");
        else
        	APP_DISPLAYNAME		= APP_NAME;
        
        if(extras.containsKey("sso_secret"))
        	SSO_SECRET	= extras.getString("sso_secret");
		else
			SSO_SECRET 	= getString(R.string.truelifelogin_sso_secret);
        
        if(extras.containsKey("sso_api_key"))
        	SSO_API_KEY	= extras.getString("sso_api_key");
		else
			SSO_API_KEY 	= getString(R.string.truelifelogin_sso_api_key);
        
		if(extras.containsKey("res_icon"))
			RES_ICON	= extras.getInt("res_icon");
		else
			RES_ICON 	= R.drawable.ic_launcher;
		
		if(extras.containsKey("cache_name"))
			CACHE_NAME	= extras.getString("cache_name");
		else
			CACHE_NAME 	= getString(R.string.truelifelogin_cache_name);
		
		//Location
		try{
			// Any failure here, such as a failed service lookup, a missing location permission, or
			// getLastKnownLocation returning null so getLatitude throws, lands in the catch.
			// Updates are asked for every 100 ms or 1 m of movement; if that request succeeded
			// before a later step threw, fixes still arrive through onLocationChanged.
			lm 			= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,100,1, this);
			location 	= lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			latitude 	= String.valueOf(location.getLatitude());
			longitude 	= String.valueOf(location.getLongitude());
		}catch(Exception e){
			// Fixed fallback coordinates used when no network location could be read.
			latitude 	= "13.727118";
			longitude 	= "100.540792";
		}
		
		cache 			= new CacheObj(this,CACHE_NAME);
        fObject_config_name = getString(R.string.truelifelogin_fobject_login_file_config);
        // Settings directory under the app's files dir, keyed by the cache id, so each cache name
        // keeps its own login and language files; it must be set before init, because
        // settingupLanguage reads language.dat from this same directory.
        fObject_config_path = getFilesDir()+"/"+cache.getcacheId()+"/cache/setting"; 
        UtilFileObject.chkDir(fObject_config_path);
        file 			= new UtilFileObject(fObject_config_path+"/"+fObject_config_name);
        // An existing file is read back as the saved map, otherwise an empty map is used; with no
        // saved entries, same-host links get the literal text "null" for user id and token, since
        // String.valueOf of a missing value gives "null".
        login_config	= file.isFile() ? (HashMap<String, String>)file.read() : new HashMap<String, String>();
        init();
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void init(){
		// The header view is looked up before settingupLanguage, which writes the title into it.
		trueregisterwebview_header_title = (TextView) findViewById(R.id.trueregisterwebview_header_title);
		settingupLanguage();
		trueregisterwebview_webview = (WebView) findViewById(R.id.trueregisterwebview_webview);
		trueregisterwebview_progress_horizontal = (ProgressBar) findViewById(R.id.trueregisterwebview_progress_horizontal);		
		
		// Clearing the cache here and LOAD_NO_CACHE below make every page come fresh from the
		// network.
		trueregisterwebview_webview.clearCache(true);
		// App-private directory named database, handed to the WebView for its database storage.
		databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		
		trueregisterwebview_webview.getSettings().setDatabasePath(databasePath);
		trueregisterwebview_webview.getSettings().setJavaScriptEnabled(true);
		trueregisterwebview_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Lets pages request location; each request goes through
		// onGeolocationPermissionsShowPrompt below.
		trueregisterwebview_webview.getSettings().setGeolocationEnabled(true);
		trueregisterwebview_webview.getSettings().setDomStorageEnabled(true);
		trueregisterwebview_webview.getSettings().setDatabaseEnabled(true);
		trueregisterwebview_webview.getSettings().setAllowFileAccess(true);
		trueregisterwebview_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		trueregisterwebview_webview.getSettings().setDomStorageEnabled(true);
		trueregisterwebview_webview.getSettings().setLoadWithOverviewMode(true);
		trueregisterwebview_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		trueregisterwebview_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		trueregisterwebview_webview.setVerticalScrollBarEnabled(true);
		trueregisterwebview_webview.setVerticalScrollbarOverlay(true);
		trueregisterwebview_webview.setScrollContainer(true);
		// Zero is fully transparent, so the layout behind the WebView shows until content paints.
		trueregisterwebview_webview.setBackgroundColor(0);
		// Both clients are attached before loadUrl, so the first page already drives the progress
		// bar and the alert and geolocation handlers.
		trueregisterwebview_webview.setWebViewClient(getWebViewClient());
        trueregisterwebview_webview.setWebChromeClient(getWebChromeClient());
        trueregisterwebview_webview.loadUrl(register_api);
	}
	
	/** The login goes only to pages of the host this screen was opened on. */
	private boolean isOwnHost(String target){
		String host = Uri.parse(target).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(register_api).getHost());
	}

	/**
	 * shouldOverrideUrlLoading returns true on every path, so the WebView never navigates by
	 * itself; a link goes anywhere only where a branch calls loadUrl or starts an activity.
	 */
	private WebViewClient getWebViewClient(){
		return new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            	if(view.getId() == trueregisterwebview_webview.getId()){
	            	String url_pattern = url;
	            	if(url_pattern.indexOf("app://")>-1){
	            		url_pattern 		= url_pattern.substring("app://".length(),url_pattern.length());
	            		try{
	            			json_protocal 		= new UtilJSONParser(url_pattern);
	            			HashMap<String, Object> data 			= json_protocal.parserLevelDData();
	            			Log.e("data login",String.valueOf(data.get("method")));
	            			
	            			// newPage and _newPage open a fresh instance of this screen; the
	            			// target comes from parameters.url when parameters exist, otherwise
	            			// from a top-level url.
	            			if(String.valueOf(data.get("method")).trim().equalsIgnoreCase("newPage") || String.valueOf(data.get("method")).trim().equalsIgnoreCase("_newPage")){
		            				
		            				if(data.get("parameters")!=null){
			            				HashMap<String, Object> params 			= (HashMap<String, Object>)data.get("parameters");
			            				String re_url 			= String.valueOf(params.get("url"));
			            				
			            				if(isOwnHost(re_url)){
			            					// A same-host URL with no "?" gets
			            					// "?m_ssoid=42&m_accesstoken=<encoded token>"
			            					// appended, while one that already has a query gets
			            					// the same pair starting with "&"; only the token is
			            					// URL-encoded, the user id goes in as stored.
			            					if(re_url.indexOf("?")==-1)
			            						re_url 					+= "?m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
			            					else
			            						re_url 					+= "&m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
			            				}
			            				// Stored back into the map so the intent extra below reads
			            				// the rewritten URL.
			            				params.put("url", re_url);
			            				
			            				data.put("parameters",params);
	            				
		            				}else{
		            					String re_url 			= String.valueOf(data.get("url"));
		            					
		            					if(isOwnHost(re_url)){
		            						if(re_url.indexOf("?")==-1)
		            							re_url 					+= "?m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
		            						else
		            							re_url 					+= "&m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
		            					}
		            					data.put("url",re_url);
		            				}
		            				
		            				Intent intent = new Intent();
		            				intent.setClass(WebViewActivity.this, WebViewActivity.class);
		            				// Every launch extra is copied first and register_api is then
		            				// overwritten, so the new instance keeps the app settings,
		            				// title and next-screen class but loads the new page; this
		            				// screen stays open beneath it.
		            				intent.putExtras(extras);
		            				intent.putExtra("register_api", String.valueOf(data.get("parameters")!=null ? ((HashMap<String, Object>)data.get("parameters")).get("url") : data.get("url")));
		            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
		            				startActivity(intent);
	            				
	            			}else if(String.valueOf(data.get("method")).trim().equalsIgnoreCase("self") || String.valueOf(data.get("method")).trim().equalsIgnoreCase("_self")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
			            		HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
				            	String re_url 			= String.valueOf(params.get("url"));
				            	
				            	if(isOwnHost(re_url)){
				            		if(re_url.indexOf("?")==-1)
				            			re_url 					+= "?m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
				            		else
				            			re_url 					+= "&m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
				            	}
				            	trueregisterwebview_webview.loadUrl(UtilString.replaceAll(re_url, "////", "//"));
				            	
	            			}else if (String.valueOf(data.get("method")).trim().equalsIgnoreCase("externalLink")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
				            	
	            				HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
				            	// An absent msg becomes the string "null" through String.valueOf,
				            	// so both an empty and a missing message open the URL straight in
				            	// an external viewer; any other message asks first through the
				            	// two-button dialog.
				            	if(String.valueOf(params.get("msg")).equalsIgnoreCase("") || String.valueOf(params.get("msg")).equalsIgnoreCase("null")){
				            		
				            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(params.get("url")))));
				            		
				            	}else{
				            		
				            		showAlertDialog(String.valueOf(params.get("msg")),String.valueOf(params.get("url")));
				            		
				            	}
				            	
	            			}else if (String.valueOf(data.get("method")).trim().equalsIgnoreCase("register_success")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
				            	
			            		HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
				            	login_config		= new HashMap<String, String>();
				            	login_config.put("email", String.valueOf(params.get("email")));
				            	login_config.put("userid", String.valueOf(params.get("sso_id")));
				            	login_config.put("username", String.valueOf(params.get("name")));
				            	login_config.put("access_token", String.valueOf(params.get("access_token")));
				            	login_config.put("unix_expires", String.valueOf(params.get("sso_expires")));
				            	login_config.put("role_id", String.valueOf(params.get("role_id")));
				            	login_config.put("employee_id", String.valueOf(params.get("employee_id")));
				            	login_config.put("gender", String.valueOf(params.get("gender")));
				            	login_config.put("name", String.valueOf(params.get("display_name")));
				            	login_config.put("mobile", String.valueOf(params.get("mobile")));
				            	login_config.put("birthday", String.valueOf(params.get("birthday")));
				            	login_config.put("verify_status", String.valueOf(params.get("verify_status")));
				            	// The map reaches the settings file before the next activity,
				            	// named by desc_classname, starts; then both the LoginActivity
				            	// held in its static field and this screen are finished.
				            	file.write(login_config);
				            	startActivity(new Intent().setClassName(WebViewActivity.this, NEXT_INTENT));
				            	LoginActivity.activity.finish();
				            	finish();
				            	
	            			}else if (String.valueOf(data.get("method")).trim().equalsIgnoreCase("register_failed")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
				            	
			            		HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
				           			            				            	
	            			}else if (String.valueOf(data.get("method")).trim().equalsIgnoreCase("forgetpassword_success")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
				            	
			            		HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
				           			            				            	
	            			}else if (String.valueOf(data.get("method")).trim().equalsIgnoreCase("changepassword_success")){
	            				
	            				trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
				            	
	            				HashMap<String, Object> params = (HashMap<String, Object>)data.get("parameters");
	            				
	            				// Shows the page's message field with only an OK button; no
	            				// navigation follows.
	            				showAlertDialog(String.valueOf(params.get("message")));	            			            				            	
	            			}else{
	            				
	            				// Any other method loads in this WebView like self, but also
	            				// accepts a top-level url when parameters are absent.
	            				String re_url = "";
	            				if(data.get("parameters")!=null){
		            				HashMap<String, Object> params 			= (HashMap<String, Object>)data.get("parameters");
			            			re_url 			= String.valueOf(params.get("url"));
			            			
			            			if(isOwnHost(re_url)){
			            				if(re_url.indexOf("?")==-1)
			            					re_url 					+= "?m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
			            				else
			            					re_url 					+= "&m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
			            			}
	            				
	            				}else{
	            					re_url 			= String.valueOf(data.get("url"));
	            					
	            					if(isOwnHost(re_url)){
	            						if(re_url.indexOf("?")==-1)
	            							re_url 					+= "?m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
	            						else
	            							re_url 					+= "&m_ssoid="+String.valueOf(login_config.get("userid"))+"&m_accesstoken="+URLEncoder.encode(String.valueOf(login_config.get("access_token")),"UTF-8");
	            					}
		            		
	            				}
	            				
	            				trueregisterwebview_webview.loadUrl(UtilString.replaceAll(re_url, "////", "//"));
	            			}
	            		}catch(Exception e){
	            			// Malformed JSON, a missing map or a failed cast lands here; the stack
	            			// trace is printed and, since true is still returned, the link does
	            			// nothing.
	            			e.printStackTrace();
	            		}
            		}else{
            			// Ordinary URLs reset and show the progress bar and load in place;
            			// onProgressChanged at 100 or onPageFinished hides it again.
            			trueregisterwebview_progress_horizontal.setProgress(0);
            			trueregisterwebview_progress_horizontal.setVisibility(View.VISIBLE);
            			trueregisterwebview_webview.loadUrl(url);
            		}
	                	
            	}
                return true;
            }

            public void onLoadResource(WebView view, String url){
            	
            }
            
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	
            }
            
            public void onPageFinished(WebView view, String url) {
	        	// Only the main WebView's id is checked, matching the check in
	        	// shouldOverrideUrlLoading.
	        	if(view.getId() == trueregisterwebview_webview.getId()){
	        		trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
	        	}
	        }
        };
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private WebChromeClient getWebChromeClient(){
		return new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
			   trueregisterwebview_progress_horizontal.setProgress(progress);
			   if (progress==100) {
				   trueregisterwebview_progress_horizontal.setVisibility(View.GONE);
			   }
			}
			
			// Replaces the page's alert with a native dialog; result.cancel() releases the script
			// at once, so alert() returns before the user taps OK, and returning true stops the
			// WebView from showing its own.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				onJSAlert(message);
				result.cancel();
				return true;
			}

			// Asks before sharing location, showing the requesting origin; the dialog is not
			// cancelable, so one of the two buttons answers the callback, and the false third
			// argument means the answer is not remembered.
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(WebViewActivity.this)
					.setTitle(APP_DISPLAYNAME)
					.setMessage(origin)
					.setCancelable(false)
					.setPositiveButton(R.string.truelifelogin_button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(R.string.truelifelogin_button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
			}
			
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			   // Grants a fixed 5 * 1024 * 1024 = 5,242,880 bytes, whatever size the page
			   // estimates.
			   quotaUpdater.updateQuota(5 * 1024 * 1024);
			}
		};
	}
	
	/**
	 * Plain message with one OK button that the back key cannot dismiss; used for page alerts.
	 */
	private void onJSAlert(String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(WebViewActivity.this);
        alert.setMessage(message)
           .setCancelable(false)
           	.setPositiveButton(R.string.truelifelogin_button_ok, null);
        alert.create().show();
	}
	
	/**
	 * Confirms before leaving the app: OK opens url with ACTION_VIEW in whatever app handles it,
	 * Cancel only closes; the builder field is replaced each time.
	 */
	private void showAlertDialog( String text, final String url) 
	{
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
        builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok , new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		builder.setNegativeButton(R.string.truelifelogin_button_cancel, null);
		builder.show();
	}
	
	/**
	 * Informational dialog titled with the display name and app icon, OK only.
	 */
	private void showAlertDialog( String text) 
	{
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
        builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok , null);
		builder.show();
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		latitude 					= String.valueOf(newLocation.getLatitude());
		longitude 					= String.valueOf(newLocation.getLongitude());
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
	
	/**
	 * The content of language.dat, compared ignoring case with the truelifelogin_text_switch_01
	 * string, picks English or the other-language titles; the title extra then picks the register
	 * title for "register" and the forgot-password title for any other value.
	 */
	private void settingupLanguage(){
		file_lan = new UtilFileObject(fObject_config_path+"/"+fObject_config_lan);
	    Log.e("Language",String.valueOf(file_lan.read()));
	    if(String.valueOf(file_lan.read()).equalsIgnoreCase(getString(R.string.truelifelogin_text_switch_01))){
	    	if(extras.getString("title").equals("register")){
	    		trueregisterwebview_header_title.setText("Register myLife");
	    	}else{
	    		trueregisterwebview_header_title.setText("Forget Password");
	    	}
	    }else{
	    	if(extras.getString("title").equals("register")){
	    		trueregisterwebview_header_title.setText("สมัคร myLife");
	    	}else{
	    		trueregisterwebview_header_title.setText("ลืมรหัสผ่าน");
	    	}
	    }
	}
}
