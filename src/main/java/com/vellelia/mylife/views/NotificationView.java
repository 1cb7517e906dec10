/*
 * Shows notifications in a WebViewFragment taken from the layout. Its URL is built from the
 * logged-in user's id and access token, held in MainActivity's static login config.
 */
package com.vellelia.mylife.views;

import android.support.v4.app.FragmentManager;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.fragments.WebViewFragment;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class NotificationView extends ASCoreFragmentView {

	WebViewFragment wvFragment;
	FragmentManager fm;

	public NotificationView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.notification);

		fm = fragAct.getSupportFragmentManager();

		wvFragment = (WebViewFragment) fm.findFragmentById(R.id.wv_fragment);
	}

	@Override
	protected void initValue() {
		// The URL is built and loaded only in initValue, so notifications change only when the
		// page is reloaded.
		String urlGetNotification = SharedInfo.URL_NOTIFICATION(MainActivity.sLoginConfig.getUserId(),
				MainActivity.sLoginConfig.getAccessToken());
		wvFragment.setUrl(urlGetNotification);
		wvFragment.loadUrl();
	}

	@Override
	public void cleanUp() {
	}

	public boolean onBackPressed() {
		// The fragment decides whether it handled the back press, and its result is returned
		// unchanged.
		return wvFragment.onBackPressed();
	}

}
