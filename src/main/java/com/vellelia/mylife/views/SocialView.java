/*
 * Hosts a WebViewFragment that opens a page named by the launching Intent and shows its title in
 * the nav bar. Before loading, it removes all WebView cookies and sends no-cache headers, so each
 * visit starts without stored cookies or cached pages. Back presses are passed to the fragment
 * first.
 */
package com.vellelia.mylife.views;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.vellelia.mylife.fragments.WebViewFragment;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.HashMap;
import java.util.Map;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class SocialView extends ASCoreFragmentView{

    FragmentManager fm;
    WebViewFragment wvFragment;
    TextView tvTitle;

    public SocialView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        fragAct.setContentView(R.layout.socialsetting);
        fm = fragAct.getSupportFragmentManager();
        wvFragment = (WebViewFragment)fm.findFragmentById(R.id.wv_fragment);
        tvTitle = (TextView)fragAct.findViewById(R.id.tv_nav_title);
    }

    @Override
    protected void initValue() {

        // Title and URL come from the Intent extras keyed "title" and "url".
        Bundle b = fragAct.getIntent().getExtras();
        String title = b.getString("title");
        String url = b.getString("url");

        tvTitle.setText(title);

        // CookieSyncManager has to be created before getInstance is used; sync pushes the cookie
        // removal through before the page loads.
        CookieSyncManager.createInstance(fragAct.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        wvFragment.setUrl(url);
		Map<String, String> noCacheHeader = new HashMap<>();
		noCacheHeader.put("Pragma", "no-cache");
		noCacheHeader.put("Cache-Control", "no-cache");
		wvFragment.loadUrl(noCacheHeader);
    }

    @Override
    public void cleanUp() {

    }
    /**
     * Returns the fragment's answer, so the caller knows whether the WebView handled the back
     * press.
     */
    public boolean onBackPressed(){
        return wvFragment.onBackPressed();
    }
}
