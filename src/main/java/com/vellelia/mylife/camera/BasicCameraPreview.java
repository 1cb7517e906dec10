package com.vellelia.mylife.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Shows a camera's live preview. The activity opens and releases the camera; this view starts the
 * preview when its surface exists, turns it to match the screen, and stops it with the surface.
 */
public class BasicCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	/**
	 * Used to read the camera's facing and its sensor mounting angle for the preview turn.
	 */
	private int mCameraId;

	public BasicCameraPreview(Context context, Camera camera, int cameraId) {
		super(context);
		mCamera = camera;
		mCameraId = cameraId;

		getHolder().addCallback(this);
		// Needed before Android 3.0, ignored after.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * null once the activity has released the camera, so the surface callbacks leave it alone.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// There is nothing to do before a camera is set, after it is released, or without a
		// surface.
		if (mCamera == null || holder.getSurface() == null) {
			return;
		}
		// The preview is stopped before it is turned and restarted on the changed surface.
		try {
			// Stopping can fail when the preview was not running, and that failure is ignored.
			mCamera.stopPreview();
		} catch (Exception e) {
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// The orientation is set before the display and the start, and is worked out again on
			// every surface change.
			mCamera.setDisplayOrientation(getDisplayOrientation());
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			// A failed start leaves the view blank without throwing.
			Log.d("BasicCameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Degrees to turn the preview so it is upright on the screen: the sensor's mounting angle less
	 * the display's rotation (the front camera is mirrored, so it is turned the other way).
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);

		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// For example, a front camera mounted at 270 on an unrotated display gives (360 - 270)
			// % 360 = 90.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// For example, a back camera mounted at 90 gives 90 when the display is at 0, and 0 when
		// it is at 90.
		return (info.orientation - degrees + 360) % 360;
	}
}
