/*
 * Routes taps on the my-stuff screen's two rows to SocialActivity. Each row builds a URL from the
 * signed-in user's id and access token. It then starts SocialActivity with a localized title and
 * that URL as extras. The view is created in initView, and no other state is kept.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.MyStuffView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.UnsupportedEncodingException;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class MyStuffController extends ASCoreController {

	MyStuffView mView;

	public MyStuffController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new MyStuffView(this);
		

	}

	@Override
	protected void initValue() {

	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mystuff_photo:
			// Starts empty so that SocialActivity still starts if URL building throws
			// UnsupportedEncodingException. In that case the url extra is the empty string.
			String urlPhoto = "";
			try {
				urlPhoto = SharedInfo.URL_MY_STUFF_PHOTOS(
						MainActivity.sLoginConfig.getUserId(),
						MainActivity.sLoginConfig.getAccessToken());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Both branches put the same two extra keys, "title" and "url", so the target activity
			// always receives the same shape of intent.
			Intent intentPhoto = new Intent(fragAct, SocialActivity.class);
			intentPhoto.putExtra("title",
					fragAct.getString(R.string.mystuff_photo));
			intentPhoto.putExtra("url", urlPhoto);
			fragAct.startActivity(intentPhoto);

			break;
		// Same flow as the photo row; only the URL builder and the title string differ.
		case R.id.rl_mystuff_clip:
			String urlClip = "";
			try {
				urlClip = SharedInfo.URL_MY_STUFF_CLIPS(
						MainActivity.sLoginConfig.getUserId(),
						MainActivity.sLoginConfig.getAccessToken());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intentClip = new Intent(fragAct, SocialActivity.class);
			intentClip.putExtra("title",
					fragAct.getString(R.string.mystuff_clip));
			intentClip.putExtra("url", urlClip);
			fragAct.startActivity(intentClip);

			break;
		}
	}

}
