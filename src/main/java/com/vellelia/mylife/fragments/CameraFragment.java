package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelia.mylife.camera.CheckSystemActivity;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * The Camera tab. Selecting the tab opens the in-app camera (CheckSystemActivity prepares the
 * stickers and frames, then opens CameraPreviewActivity).
 */
public class CameraFragment extends Fragment {

	/**
	 * Holds the fragment most recently created. onCreate overwrites it, so after a re-creation it
	 * points at the new instance.
	 */
	private static CameraFragment sFragment;

	private ASCoreFragmentActivity fragAct;
	/**
	 * Set when the tab is selected before the fragment is resumed, so onResume opens the camera.
	 */
	private boolean mShouldOpenCamera;

	public static CameraFragment newInstance() {
		return new CameraFragment();
	}

	public static CameraFragment getInstance() {
		if (sFragment == null) {
			sFragment = newInstance();
		}
		return sFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ASCoreFragmentActivity, or this cast throws ClassCastException.
		fragAct = (ASCoreFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_camera, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mShouldOpenCamera) {
			// Cleared first, so the camera opens once for each selection and returning from it
			// does not reopen it.
			mShouldOpenCamera = false;
			openCamera();
		}
	}

	/**
	 * The main pager marks the selected tab's fragment visible; the camera opens each time the tab
	 * is selected.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The hint can arrive before the fragment is attached and resumed, when fragAct may
			// not be set yet. In that case opening waits for onResume.
			if (isResumed()) {
				openCamera();
			} else {
				mShouldOpenCamera = true;
			}
		}
	}

	private void openCamera() {
		startActivity(new Intent(fragAct, CheckSystemActivity.class));
	}
}
