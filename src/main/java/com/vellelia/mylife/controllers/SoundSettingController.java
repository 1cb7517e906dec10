/*
 * Handles taps on the sound and vibrate buttons of a settings screen by passing them to
 * SoundSettingView, which initView creates and every handled tap needs.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.SoundSettingView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class SoundSettingController extends ASCoreController {

	SoundSettingView mView;

	public SoundSettingController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onClick(View v) {
		// Both the on and off button of each pair call the same view method with no argument, so
		// the view alone decides the resulting value.
		switch (v.getId()) {
		case R.id.bt_sound_on:
			mView.setSoundSwitchValue();
			break;
		case R.id.bt_sound_off:
			mView.setSoundSwitchValue();
			break;
		case R.id.bt_vibrate_on:
			mView.setVibrateSwitchValue();
			break;
		case R.id.bt_vibrate_off:
			mView.setVibrateSwitchValue();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		mView = new SoundSettingView(this);

	}

	@Override
	protected void initValue() {

	}

}
