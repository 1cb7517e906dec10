package com.vellelia.mylife.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;

import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.activities.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The camera tests' way through the screens: the Camera tab, the camera screen and its capture. */
public class CameraScreens extends OpenScreens {

	/** Somchai's account. */
	public CameraScreens() {
		super("somchai@mail.example", "p@ss word", "Somchai");
	}

	/** Storage mounted, a back and a front camera. */
	@Override
	protected void before() throws Exception {
		super.before();
		// This runs before each test body, so a test that wants other storage states sets them
		// after this point.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The camera screen starts on index 0, the back camera. A flip moves to index 1.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	/** Signs in, selects the Camera tab and returns the camera screen that the set-up opens. */
	public CameraPreviewActivity openCameraTab() {
		MainActivity main = signIn();
		main.findViewById(R.id.tabbar_camera).performClick();
		Screens.waitFor(() -> true);
		// The tab starts the system check screen, which finishes once it has started the camera
		// screen.
		CheckSystemActivity system = build(CheckSystemActivity.class, shadowOf(main).getNextStartedActivity());
		Screens.waitFor(system::isFinishing);
		return build(CameraPreviewActivity.class, shadowOf(system).getNextStartedActivity());
	}

	/** Presses the shutter with room on the card; returns the intent of the screen the photo opens. */
	public static Intent takePhoto(CameraPreviewActivity camera) {
		// 100000 free and available blocks pass the low-storage check. This is registered again on
		// every capture, so it overrides a low value registered earlier.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		camera.findViewById(R.id.bt_take_photo).performClick();
		// Robolectric's camera never focuses on its own. A successful focus is what lets the
		// shutter go on to the picture.
		shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
		Screens.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		return shadowOf(camera).getNextStartedActivity();
	}

	/** Robolectric's camera hands over an empty picture: a real one takes its place. */
	public static void writePhoto(String path, int width, int height) throws IOException {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// rgb(200, 120, 40), an orange that the filter test expects to turn grey.
		photo.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(path)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
