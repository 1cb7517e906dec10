/*
 * Host activity for photo editing that delegates to PhotoEditController. It pauses the editing
 * surface's drawing thread in onPause and restarts it on later resumes. Back presses, the
 * save-photo confirm dialog and activity results are routed to the controller.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.os.Bundle;

import net.zalralia.library.ASCoreFragmentActivity;

public class PhotoEditActivity extends ASCoreFragmentActivity {

	private PhotoEditController mController;
	/**
	 * False until the first onResume, so the resume that follows creation doesn't restart a
	 * surface that was never paused.
	 */
	private boolean isCreated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActivity();
	}
	
	@Override
	protected void initController() {
		mController = new PhotoEditController(this);
	}

	@Override
	protected void initValue() {
		
	}

	@Override
	protected void cleanUp() {
		mController.cleanUp();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			mController.getView().getEditingView().pauseSurface();
		} catch (NullPointerException e) {
			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isCreated) {
			mController.getView().getEditingView().restartSurface();
			mController.getView().enableButtons(true);
		} else {
			isCreated = true;
		}
	}
	
	// Override When Clicked System Back Button
	@Override
	public void onBackPressed() {
		// The controller's onBackPressed returns true when it handled the press; otherwise leaving
		// the edit page is delegated to it.
		if(!mController.onBackPressed()) {
			mController.leaveEditPage();
		}
	}
	
	@Override
	protected void onConfirmDialogResult(int requestId, int resMode) {
		super.onConfirmDialogResult(requestId, resMode);
		
		switch (requestId) {
			case 4: // Save photo
				// For dialog 4, mode 101 saves the edited photo and mode 100 finishes without
				// saving; other modes do nothing.
				if(resMode==101) {
					 mController.saveEditedPhoto(null);
				} else if(resMode==100) {
					finish();
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mController.onActivityResult(requestCode, resultCode, data);
	}
}
