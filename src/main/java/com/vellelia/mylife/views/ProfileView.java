/*
 * Shows the signed-in user's profile page in a web view fragment. initLayout finds the fragment
 * and the back button. initValue routes the button clicks to the controller and loads a URL built
 * from the login's user id and access token. Back presses go to the fragment first.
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

public class ProfileView extends ASCoreFragmentView{

	WebViewFragment wvFragment;
	FragmentManager fm;
	Button btBack;
	
	public ProfileView(ASCoreController controller) {
		super(controller);		
	}
	
	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.profile);
		fm = fragAct.getSupportFragmentManager();
		wvFragment = (WebViewFragment) fm.findFragmentById(R.id.wv_fragment);
		btBack = (Button) fragAct.findViewById(R.id.bt_back);
	}

	@Override
	protected void initValue() {
		btBack.setOnClickListener(controller);
		fragAct.findViewById(R.id.bt_edit).setOnClickListener(controller);
		
		wvFragment.setUrl(SharedInfo.URL_PROFILE(MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken()));
		wvFragment.loadUrl();
	}



	@Override
	public void cleanUp() {
		
	}
	
	/**
	 * Returns the fragment's answer, so the caller can tell whether the web view handled the back
	 * press.
	 */
	public boolean onBackPressed() {
		return wvFragment.onBackPressed();
	}

}
