/*
 * Shows a web page inside a WebViewFragment under a navigation title, both taken from the
 * launching Intent's "url" and "title" extras. initLayout finds the fragment and title view that
 * initValue then fills, and back presses are handed to the fragment.
 */
package com.vellelia.mylife.views;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.vellelia.mylife.controllers.GameDetailController;
import com.vellelia.mylife.fragments.WebViewFragment;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class GameDetailView extends ASCoreFragmentView {

	GameDetailController gameDetailController;
	FragmentManager fm;
	WebViewFragment wvFragment;
	private TextView tvNav;

	public GameDetailView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		gameDetailController = (GameDetailController) controller;
		fragAct.setContentView(R.layout.game_detail);
		fm = fragAct.getSupportFragmentManager();
		wvFragment = (WebViewFragment) fm.findFragmentById(R.id.wv_detail_game);
		tvNav = (TextView) fragAct.findViewById(R.id.tv_nav_title);
	}

	@Override
	protected void initValue() {
		Intent intent = fragAct.getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		tvNav.setText(title);
		// The URL is set before loadUrl so the fragment loads the page named in the Intent.
		wvFragment.setUrl(url);
		wvFragment.loadUrl();
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Returns whatever the fragment's own onBackPressed reports.
	 */
	public boolean onBackPressed() {
		return wvFragment.onBackPressed();
	}


	public WebViewFragment getWebview(){
		return wvFragment;
	}
}
