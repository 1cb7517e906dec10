/*
 * Creates the notification view and passes back-press handling to it. Tap handling and value setup
 * are empty, so all screen behaviour lives in the view.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.NotificationView;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class NotificationController extends ASCoreController{

	NotificationView mView;	

	public NotificationController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new NotificationView(this);

	}

	@Override
	protected void initValue() {

	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onClick(View v) {

	}

	
	/**
	 * Returns the view's answer unchanged. mView is null until initView has run.
	 */
	public boolean onBackPressed() {

		return mView.onBackPressed();
	}

}
