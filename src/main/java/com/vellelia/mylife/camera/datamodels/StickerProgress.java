package com.vellelia.mylife.camera.datamodels;

import android.app.Activity;
import android.view.View;

/**
 * The progress overlay and button row of a sticker download, with the activity showing them.
 */
public class StickerProgress {

	View llLoadingProgress;
	View llRootBtn;
	Activity act;

	/**
	 * The three references are kept as given; none is checked for null.
	 */
	public StickerProgress(Activity act, View llLoadingProgress, View llRootBtn) {
		this.act = act;
		this.llLoadingProgress = llLoadingProgress;
		this.llRootBtn = llRootBtn;
	}

	public View getLlLoadingProgress() {
		return llLoadingProgress;
	}

	public View getLlRootBtn() {
		return llRootBtn;
	}

	public Activity getAct() {
		return act;
	}
}
