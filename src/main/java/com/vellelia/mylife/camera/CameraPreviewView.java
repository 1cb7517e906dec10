/*
 * Inflates the camera screen layout and wires its controls. Clicks go to the controller, while
 * touch and zoom seek bar events go to the activity. It offers setters the controller calls during
 * capture: flash icon, shutter enable and preview visibility. Every shown init path wires the same
 * listeners and differs only in mIsFromOtherApps. updateRotateButtons turns the controls with 500
 * ms rotations that stay in place when done.
 */
package com.vellelia.mylife.camera;

import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class CameraPreviewView extends ASCoreFragmentView {

	// Layout
	FrameLayout flCameraPreview;

	Button btTakePhoto;
	Button btFlipCamera;
	Button btFlash;
	Button btGallery;
	Button btClose;
	private ImageView ivFocusArea;
	private ImageView ivCameraFrame;
	private SeekBar sbZoom;

	/**
	 * True when launched with ACTION_IMAGE_CAPTURE; the gallery button is then left out of the
	 * rotation.
	 */
	private boolean mIsFromOtherApps;
	boolean longClick = false;

	public CameraPreviewView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.camera_preview);
		flCameraPreview = (FrameLayout) fragAct.findViewById(R.id.fl_camera_surfaceview);
		btTakePhoto = (Button) fragAct.findViewById(R.id.bt_take_photo);
		btFlipCamera = (Button) fragAct.findViewById(R.id.bt_camera_flip);
		btFlash = (Button) fragAct.findViewById(R.id.bt_flash);
		btGallery = (Button) fragAct.findViewById(R.id.bt_camera_roll);
		btClose = (Button) fragAct.findViewById(R.id.bt_close);
		sbZoom = (SeekBar) fragAct.findViewById(R.id.sb_zoom);
		ivFocusArea = (ImageView) fragAct.findViewById(R.id.iv_focus_area);
		ivCameraFrame = (ImageView) fragAct.findViewById(R.id.iv_camera_frame);
		fragAct.findViewById(R.id.ll_top_bar).setOnClickListener(controller);
		fragAct.findViewById(R.id.rl_bottom_bar).setOnClickListener(controller);
	}

	@Override
	protected void initValue() {
		// Reads the same "action" extra as the controller, so both take the same mode.
		String action = fragAct.getIntent().getStringExtra("action");
		if (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			initFromOtherAppsValues();
		} else {
			initDefaultValues();

		}
	}

	private void initDefaultValues(){
		mIsFromOtherApps = false;
		btTakePhoto.setOnClickListener(controller);
		btGallery.setOnClickListener(controller);
		btClose.setOnClickListener(controller);

		flCameraPreview.setOnLongClickListener((CameraPreviewController) controller);
		flCameraPreview.setOnClickListener((CameraPreviewController) controller);
		flCameraPreview.setOnTouchListener((CameraPreviewActivity) fragAct);
		sbZoom.setOnSeekBarChangeListener((CameraPreviewActivity) fragAct);

		// Starts the controls' rotation; (0, 90) ends up as 360→270.
		updateRotateButtons(0, 90);
	}

	private void initFromOtherAppsValues(){
		mIsFromOtherApps = true;

		btGallery.setOnClickListener(controller);
		btTakePhoto.setOnClickListener(controller);
		btClose.setOnClickListener(controller);
		flCameraPreview.setOnLongClickListener((CameraPreviewController) controller);
		flCameraPreview.setOnClickListener((CameraPreviewController) controller);
		flCameraPreview.setOnTouchListener((CameraPreviewActivity) fragAct);
		sbZoom.setOnSeekBarChangeListener((CameraPreviewActivity) fragAct);

		updateRotateButtons(0, 90);
	}

	@Override
	public void cleanUp() {

	}


	/**
	 * @return the flCameraPreview
	 */
	public FrameLayout getFrameCameraPreview() {
		return flCameraPreview;
	}

	public ImageView getImageFocusArea() {
		return ivFocusArea;
	}

	public ImageView getivCameraFrame() {
		return ivCameraFrame;
	}

	/**
	 * Inflates the layout again and rewires every listener on the new views; the fields then point
	 * at the new views.
	 */
	public void reSetLayout() {
		initLayout();
		initValue();
	}

	public View getSeekBarZoom() {
		return sbZoom;
	}


	/**
	 * With 0 or 1 cameras the flip button is removed from the layout, and only a visible button
	 * gets a click listener.
	 */
	public void initSwitchCameraButton(int numberOfCamera) {
		switch (numberOfCamera) {
			case 0:
			case 1:
				btFlipCamera.setVisibility(View.GONE);
				break;
			default:
				btFlipCamera.setVisibility(View.VISIBLE);
				btFlipCamera.setOnClickListener(controller);
				break;
		}
	}

	public void initFlashButton(boolean status, int flashMode) {
		if (status) {
			btFlash.setVisibility(View.VISIBLE);
			btFlash.setOnClickListener(controller);
			setFlashButton(flashMode);
		} else {
			// Any held rotation is dropped before the button is hidden.
			btFlash.clearAnimation();
			btFlash.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Values outside 0–2 leave the background unchanged.
	 */
	public void setFlashButton(int flashMode) {
		switch (flashMode) {
			// automatically flash
			case 0:
				btFlash.setBackgroundResource(R.drawable.bt_flash_auto);
				break;
			case 1:
				btFlash.setBackgroundResource(R.drawable.bt_flash_on);
				break;
			case 2:
				btFlash.setBackgroundResource(R.drawable.bt_flash_off);
				break;
		}
	}

	public void disableTakePictureButton() {
		btTakePhoto.setClickable(false);
	}

	public void enableTakePictureButton() {
		btTakePhoto.setClickable(true);
	}

	/**
	 * Swaps 90 and 270 on each side and lifts 0 to 360 against them. e.g. (0, 90) becomes 360→270,
	 * and (90, 0) becomes 270→360.
	 */
	public void updateRotateButtons(float in, float out){
		if (in == 90) {
			in = 270;
			if (out == 0) {
				out = 360;

			}
		} else if (in == 270) {
			in = 90;

		}


		if (out == 90) {

			out = 270;
			if (in == 0) {
				in = 360;
			}

		} else if (out == 270) {
			out = 90;

		}


		// The same animation object drives both the flash and flip buttons; fillAfter keeps the
		// end angle once it finishes.
		Animation animFlipCamera = new RotateAnimation(in, out, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animFlipCamera.setDuration(500);
		animFlipCamera.setFillAfter(true);
		Animation animFlash = animFlipCamera;
		if(btFlash.getVisibility() == View.VISIBLE) {
			btFlash.startAnimation(animFlash);
		}
		if(btFlipCamera.getVisibility() == View.VISIBLE){
			btFlipCamera.startAnimation(animFlipCamera);
		}

		Animation animGallery = new RotateAnimation(in, out, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animGallery.setDuration(500);
		animGallery.setFillAfter(true);
		// The gallery button only rotates in normal launches.
		if(!mIsFromOtherApps){btGallery.startAnimation(animGallery);}

		Animation animPreviewFrame = new RotateAnimation(in, out, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animPreviewFrame.setDuration(500);
		animPreviewFrame.setFillAfter(true);
		btTakePhoto.startAnimation(animPreviewFrame);


		Animation animGalleryThumb = new RotateAnimation(in, out, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animGalleryThumb.setDuration(500);
		animGalleryThumb.setFillAfter(true);

	}

	/**
	 * GONE also takes the preview frame out of the layout, not just out of sight.
	 */
	public void setCameraPreviewVisible(boolean visible) {
		if (visible) {
			flCameraPreview.setVisibility(View.VISIBLE);
		} else {
			flCameraPreview.setVisibility(View.GONE);
		}
	}
}
