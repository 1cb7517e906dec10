package com.vellelia.mylife.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.VideoPlayerActivity;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import net.zalralia.library.ASCoreFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    /**
     * Host activity cast in onCreate, so the fragment must be attached to an
     * ASCoreFragmentActivity or onCreate throws ClassCastException; it launches every native
     * screen and owns the progress dialog.
     */
    private ASCoreFragmentActivity fragAct;
    public final String METHOD_NEWPAGE = "newpage";
    public final String METHOD_STREAMING_AUDIO_PLAYER = "streaming_audio_player";
    public final String METHOD_MEDIAPLAYER = "mediaPlayer";
    public final String METHOD_OPENMODELVIEW = "openModalView";

    private WebView mWebView;
    /**
     * Page to load via loadUrl, also treated as an own host by isOwnHost; empty until setUrl is
     * called.
     */
    private String url = "";
    private String navTitle = "";

    /**
     * Full-screen video state, filled by onShowCustomView and read by onHideCustomView,
     * onCompletion, onError and restoreContentView.
     */
    private VideoView mCustomVideoView = null;
    private RelativeLayout mContentView = null;
    private FrameLayout mCustomViewContainer = null;
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
    private View mOriginalContentView = null;

    /**
     * Optional; every call site checks for null, and it only hears about views created after
     * setListener runs.
     */
    WebViewFragmentListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragAct = (ASCoreFragmentActivity) getActivity();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent, and kept final so the chrome client can later look up rl_main
        // inside it.
        final View mView = inflater.inflate(R.layout.webview_fragment, null);
        mWebView = (WebView) mView.findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        // Together with LOAD_NO_CACHE, the 1-byte app cache size and the clear in onPageFinished,
        // this keeps pages from being served from the WebView cache.
        mWebView.clearCache(true);

        // getDir creates the directory if needed inside the app's private storage, so the WebView
        // database files stay private to the app.
        String databasePath = fragAct.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheMaxSize(1);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollContainer(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("DefaultLocale")
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The original, still-encoded URL is kept because the plain-link branch loads it
                // unchanged; the decoded form is used only to match schemes and read the JSON.
                final String mStringUrlEncode = url;
                try {
                    // On failure url stays encoded and the scheme checks run on the raw text.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (url.startsWith("rtsp://")) {
                    // start vdo
                    Intent intentVideoPlayer = new Intent(fragAct, VideoPlayerActivity.class);
                    intentVideoPlayer.putExtra("url", url);
                    intentVideoPlayer.putExtra("nav_title", navTitle);
                    fragAct.startActivity(intentVideoPlayer);

                    // After the player is launched the WebView steps back one history entry.
                    view.goBack();
                } else if (url.startsWith("app://")) {
                    // call native function
                    String response = url.substring("app://".length());
                    String method = parseResponse(response);
                    method = method.toLowerCase();

                    if(method.equals(METHOD_NEWPAGE))
                    {
                        String newPageUrl = "";
                        String title = "";
                        // parse response
                        try {
                            // parseParameters returns the nested "parameters" object as JSON text,
                            // which is parsed again here; if anything fails, title and URL stay
                            // empty and SocialActivity is still started with them.
                            JSONObject jObj = new JSONObject(parseParameters(response));
                            newPageUrl = jObj.getString("url");
                            title = jObj.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // open social activity
                        if (isOwnHost(newPageUrl))
                            newPageUrl += String.format((newPageUrl.contains("?") ? "&" : "?") + "m_ssoid=%s&m_accesstoken=%s", MainActivity.sLoginConfig.getUserId() ,MainActivity.sLoginConfig.getAccessToken());
                        Intent intentSocial = new Intent(fragAct, SocialActivity.class);
                        intentSocial.putExtra("title", title);
                        intentSocial.putExtra("url", newPageUrl);
                        fragAct.startActivity(intentSocial);

                    }
                    else if(method.equals(METHOD_STREAMING_AUDIO_PLAYER)){
                        // Loaded into this same WebView; an empty result from a parse failure is
                        // passed to loadUrl as is.
                        String newPageUrl = parseNewPage(response);
                        view.loadUrl(newPageUrl);

                    }
                    else if(method.equalsIgnoreCase(METHOD_MEDIAPLAYER)){
                        String mediaUrl = parseMediaPlayer(response);

                        // The "video" extra is always set, even for parameters.url values that are
                        // not videos.
                        Intent SaveMediaIntent = new Intent(fragAct, SaveMediaActivity.class);
                        SaveMediaIntent.putExtra("url", mediaUrl);
                        SaveMediaIntent.putExtra("video", "video");
                        fragAct.startActivity(SaveMediaIntent);
                    }
                    else if(method.equalsIgnoreCase(METHOD_OPENMODELVIEW)){
                        String newPageUrl = "";
                        String title = "";
                        try {
                            JSONObject jObj = new JSONObject(parseParameters(response));
                            newPageUrl = jObj.getString("url");
                            title = jObj.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // open social activity
                        if (isOwnHost(newPageUrl))
                            newPageUrl += String.format((newPageUrl.contains("?") ? "&" : "?") + "m_ssoid=%s&m_accesstoken=%s", MainActivity.sLoginConfig.getUserId() ,MainActivity.sLoginConfig.getAccessToken());
                        Intent intentSocial = new Intent(fragAct, SocialActivity.class);
                        intentSocial.putExtra("title", title);
                        intentSocial.putExtra("url", newPageUrl);
                        fragAct.startActivity(intentSocial);
                    }
                }
                else if(url.endsWith(".mp4")){
                    Intent saveMedia = new Intent(fragAct, SaveMediaActivity.class);
                    saveMedia.putExtra("video", "video");
                    saveMedia.putExtra("url", url.trim());
                    fragAct.startActivity(saveMedia);
                }
                else {
                    // Every other link is loaded explicitly because the method always returns
                    // true, which stops the WebView from loading the URL itself.
                    view.loadUrl(mStringUrlEncode);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // about:blank loads are not reported to the listener, but its finish is still
                // reported in onPageFinished.
                if (!url.equals("about:blank") && listener != null) {
                    listener.onLoadNewPage(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                mWebView.clearCache(true);
                // Dismissed on every page finish, whether or not a dialog was shown for this load.
                fragAct.dismissProgressDialog();

                if (listener != null) {
                    listener.onFinishLoadNewPage(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        /*
         * Following code is for WebChromeClient.
         */

        final WebChromeClient chromeClient = new WebChromeClient(){
            // Decoded once on first request and reused for the life of this client.
            private Bitmap mDefaultVideoPoster;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                // The native dialog is only shown; cancelling right away lets the page's alert()
                // return without waiting for the OK button.
                onJSAlert(message);
                result.cancel();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Not cancelable, so the user must pick a button and the callback is always
                // answered.
                new AlertDialog.Builder(fragAct)
                        .setMessage(origin + " wants to use your location.")
                        .setCancelable(false)
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last argument false means the choice is not retained, so the
                                // origin is asked again on its next request.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onExceededDatabaseQuota(String url,
                                                String databaseIdentifier, long currentQuota,
                                                long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Always grants 5 * 1024 * 1024 = 5,242,880 bytes, whatever size the database
                // asked for.
                long defaultSize = 5 * 1024 * 1024;
                quotaUpdater.updateQuota(defaultSize);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Views that are not a FrameLayout, or whose focused child is not a VideoView, are
                // ignored, though the callback and container are kept.
                if (view instanceof FrameLayout) {

                    mCustomViewContainer = (FrameLayout) view;
                    mCustomViewCallback = callback;
                    mContentView = (RelativeLayout) mView.findViewById(R.id.rl_main);

                    if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
                        mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
                        mContentView.setVisibility(View.GONE);
                        mCustomViewContainer.setVisibility(View.VISIBLE);
                        ViewGroup content = (ViewGroup) fragAct.findViewById(android.R.id.content);
                        // The activity's current root view is saved so restoreContentView can put
                        // it back; setContentView then replaces the whole screen with the video
                        // container.
                        mOriginalContentView = content.getChildAt(0);
                        fragAct.setContentView(mCustomViewContainer);

                        // The fragment receives completion and error events so it can restore the
                        // page when playback stops.
                        mCustomVideoView.setOnCompletionListener(WebViewFragment.this);
                        mCustomVideoView.setOnErrorListener(WebViewFragment.this);
                        mCustomVideoView.start();
                    }

                }
            }

            @Override
            public void onHideCustomView() {

                // Nothing was swapped in unless a VideoView was found in onShowCustomView.
                if (mCustomVideoView == null)
                    return;

                mCustomVideoView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomVideoView);
                mCustomVideoView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // The WebView is told the custom view is gone before the original content view is
                // restored.
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
                restoreContentView();
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                if (mDefaultVideoPoster == null) {
                    mDefaultVideoPoster = BitmapFactory.decodeResource(
                            fragAct.getResources(), android.R.drawable.ic_media_play);
                }
                return mDefaultVideoPoster;
            }

        };

        mWebView.setWebChromeClient(chromeClient);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Gives the listener this fragment's tag once its view and activity are ready.
        super.onActivityCreated(savedInstanceState);

        if (listener != null) {
            listener.onFragmentViewCreated(getTag());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
        // pauseTimers is process-wide in WebView, so it pauses JavaScript timers for every WebView
        // in the app, not just this one.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen awake whenever this WebView is shown.
        mWebView.setKeepScreenOn(true);
        mWebView.resumeTimers();
    }

    public boolean onBackPressed(){
        // True only when the WebView consumed back by going to its previous page; false means the
        // caller should handle back itself.
        boolean processed = false;
        if(mWebView.canGoBack()){
            mWebView.goBack();
            processed = true;
        }

        return processed;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public void setUrl(String url){
        this.url = url;
    }

    /**
     * Requires onCreateView to have run (mWebView set) and setUrl to have supplied the address;
     * the map variant sends its entries as extra HTTP request headers.
     */
    public void loadUrl(){
        mWebView.loadUrl(url);
    }
    public void loadUrl(Map<String, String> map){
        mWebView.loadUrl(url, map);
    }

    public void setListener(WebViewFragmentListener listener){
        this.listener = listener;
    }

    public static interface WebViewFragmentListener{
        void onLoadNewPage(String url);
        void onFinishLoadNewPage(String url);
        void onFragmentViewCreated(String tag);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();

        mCustomViewContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        restoreContentView();

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.stop();
        mCustomViewContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        restoreContentView();

        return true;
    }

    /**
     * Only acts once per swap: clearing the saved view stops a second completion or hide from
     * setting it again.
     */
    private void restoreContentView() {
        if (mOriginalContentView != null) {
            fragAct.setContentView(mOriginalContentView);
            mOriginalContentView = null;
        }
    }

    // The app's own web hosts: this page's, the music and campus pages', and the social site's.
    private boolean isOwnHost(String target) {
        // Compares only hosts, case-insensitively; a target without a host, such as "" or a
        // relative path, is never an own host. URL_SOCIAL is called with empty arguments just to
        // read its host.
        String host = Uri.parse(target).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(url).getHost())
                || host.equalsIgnoreCase(Uri.parse(SharedInfo.URL_HMUSIC).getHost())
                || host.equalsIgnoreCase(Uri.parse(SharedInfo.URL_SOCIAL("", "")).getHost()));
    }

    private void onJSAlert(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragAct);
        alert.setMessage(message).setCancelable(false).setPositiveButton("OK", null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public void refresh() {
        // Clears localStorage for the origin of the page currently loaded, then reloads that page.
        mWebView.loadUrl("javascript:localStorage.clear()");
        mWebView.reload();
    }

    private String parseResponse(String response){
        String result = "";

        try {
            // Returns "" when the text is not JSON or has no "method", so the caller's toLowerCase
            // never sees null.
            result = new JSONObject(response).getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private String parseNewPage(String data){
        String result = "";

        try {
            // Needs "parameters" to be an object holding "url"; any gap returns "".
            result = new JSONObject(data).getJSONObject("parameters").getString("url");
        } catch (JSONException e){
            e.printStackTrace();
        }

        return result;
    }

    private String parseParameters(String data){
        String result = "";

        try {
            // getString on an object value returns its JSON text; a missing key returns "", which
            // makes the caller's new JSONObject fail and leaves its defaults.
            result = new JSONObject(data).getString("parameters");
        } catch (JSONException e){
            e.printStackTrace();
        }

        return result;
    }

    private String parseMediaPlayer(String data){
        String result = "";

        try {
            // Same lookup as parseNewPage: parameters.url, or "" on any parse failure.
            result = new JSONObject(data).getJSONObject("parameters").getString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
