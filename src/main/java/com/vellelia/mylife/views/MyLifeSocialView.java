/*
 * Sets up the social feed screen. initLayout finds the compose button and the WebViewFragment
 * declared in the layout. initValue wires the button to the controller and loads a social URL
 * built from the logged-in user's id and access token, so the static login config must be set by
 * then. A back press goes to the fragment, and its result is returned.
 */
package com.vellelia.mylife.views;

import android.support.v4.app.FragmentManager;
import android.widget.Button;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.fragments.WebViewFragment;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class MyLifeSocialView extends ASCoreFragmentView {

    FragmentManager fm;
    WebViewFragment wvFragment;
    Button btCompose;

    public MyLifeSocialView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        fragAct.setContentView(R.layout.mylife_social);

        fm = fragAct.getSupportFragmentManager();

        btCompose = (Button) fragAct.findViewById(R.id.bt_compose);
        // The fragment is declared in the layout, so it is found through the support
        // FragmentManager instead of being added here.
        wvFragment = (WebViewFragment) fm.findFragmentById(R.id.wv_fragment);
    }

    @Override
    protected void initValue() {
        btCompose.setOnClickListener(this.controller);

        // The URL is rebuilt on each initValue from MainActivity's static login config, so the
        // token in use is the current one.
        String urlSocial = SharedInfo.URL_SOCIAL(MainActivity.sLoginConfig.getUserId(),
        		MainActivity.sLoginConfig.getAccessToken());
        wvFragment.setUrl(urlSocial);
        wvFragment.loadUrl();
    }

    @Override
    public void cleanUp() {
    }

    public boolean onBackPressed() {
        return wvFragment.onBackPressed();
    }

    public WebViewFragment getWebview() {
        return wvFragment;
    }
}
