/*
 * Minimal controller for the social screen: it builds a SocialView and hands back presses to it,
 * with no values, click handling or cleanup of its own.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.SocialView;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class SocialController extends ASCoreController {
	SocialView mView;
	public SocialController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new SocialView(this);
	}

	@Override
	protected void initValue() {
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void cleanUp() {
		
	}

	public boolean onBackPressed() {
		return mView.onBackPressed();
	}
}
