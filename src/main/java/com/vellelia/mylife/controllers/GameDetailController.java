/*
 * Connects GameDetailView to its activity and passes back presses and activity results on to the
 * view.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.views.GameDetailView;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class GameDetailController extends ASCoreController {

	GameDetailView gameDetailView;

	public GameDetailController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView() {
		gameDetailView = new GameDetailView(this);
		
	}

	@Override
	protected void initValue() {
		
	}

	@Override
	public void cleanUp() {
		
	}
	
	/**
	 * Returns the view's answer, so the view decides whether it handled the back press.
	 */
	public boolean onBackPressed() {
		return gameDetailView.onBackPressed();
	}
	
	/**
	 * requestCode, resultCode and data are unused, so even a cancelled result reloads the web
	 * view.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refresh the web view on any activity result
		gameDetailView.getWebview().refresh();
	}
}
