package com.vellelia.mylife.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.camera.utils.CameraUtils;

import java.io.File;
import java.time.Duration;

import net.zalralia.library.utils.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** The Camera tab: setting up the packs, the camera screen's capture, and the photo editor. */
@RunWith(AppTestRunner.class)
public class CameraCaptureTest {

	@Rule
	public final CameraScreens screens = new CameraScreens();

	@Test
	public void theCameraTabUnpacksTheBundledPacksAndTakesAPhotoThatOpensTheEditor() throws Exception {
		CameraPreviewActivity camera = screens.openCameraTab();
		assertTrue(new File(CameraUtils.PATH_STICKERS, "0-Basic/01.png").exists());
		assertTrue(new File(CameraUtils.PATH_FRAMES_11, "frame01.png").exists());
		ViewGroup preview = (ViewGroup) camera.findViewById(R.id.fl_camera_surfaceview);
		assertTrue(preview.getChildAt(0) instanceof BasicCameraPreview);

		// flash is kept; flip goes to the front camera
		camera.findViewById(R.id.bt_flash).performClick();
		assertEquals(1, SharedPrefs.getPreferenceInt(camera, "flash", 0));
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getCamera().getParameters().getFlashMode());
		camera.findViewById(R.id.bt_camera_flip).performClick();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.getCurrentCamera());
		camera.findViewById(R.id.bt_camera_flip).performClick();

		Intent edit = CameraScreens.takePhoto(camera);
		assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(new File(edit.getStringExtra("image_path")).exists());

		// a photo picked in the gallery and cropped goes on through the editor to sharing, as a taken one does
		camera.findViewById(R.id.bt_camera_roll).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		CameraScreens.writePhoto(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200, 200);
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
		PhotoEditActivity editor = screens.build(PhotoEditActivity.class, shadowOf(camera).getNextStartedActivity());
		editor.findViewById(R.id.bt_save).performClick();
		assertEquals("com.vellelia.mylife.activities.CameraPhotoPreviewActivity",
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		camera.findViewById(R.id.bt_close).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void anUpgradeFrom191To110UnpacksTheBundledPacksAgain() {
		screens.openCameraTab();
		Application app = RuntimeEnvironment.getApplication();
		SharedPrefs.setPreference(app, "version", "191"); // the packs were set up by 1.9.1
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
		File sticker = new File(CameraUtils.PATH_STICKERS, "0-Basic/01.png");
		assertTrue(sticker.delete());
		CheckSystemActivity system = screens.open(CheckSystemActivity.class, new Intent(app, CheckSystemActivity.class));
		Screens.waitFor(system::isFinishing);
		assertTrue(sticker.exists());
	}

	@Test
	public void aCaptureRequestOfAnotherScreenGetsTheEditedPhotoBack() throws Exception {
		Uri output = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "asked.jpg"));
		CheckSystemActivity system = screens.open(CheckSystemActivity.class,
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
		Screens.waitFor(() -> shadowOf(system).peekNextStartedActivity() != null);
		Intent cameraIntent = shadowOf(system).getNextStartedActivity();
		CameraPreviewActivity camera = screens.open(CameraPreviewActivity.class, cameraIntent);
		Intent edit = CameraScreens.takePhoto(camera);
		CameraScreens.writePhoto(edit.getStringExtra("image_path"), 200, 200);
		PhotoEditActivity editor = screens.open(PhotoEditActivity.class, edit);
		editor.findViewById(R.id.bt_save).performClick();
		assertTrue(editor.isFinishing());

		shadowOf(camera).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(camera.isFinishing());
		shadowOf(system).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertTrue(system.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(system).getResultCode());
		assertTrue(new File(shadowOf(system).getResultIntent().getData().getPath()).length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved photo is drawn for real
	public void theEditorAppliesAFilterAStickerAndAFrameTurnsThePhotoAndSavesItForSharing() throws Exception {
		Intent edit = CameraScreens.takePhoto(screens.openCameraTab());
		CameraScreens.writePhoto(edit.getStringExtra("image_path"), 300, 400);
		PhotoEditActivity editor = screens.open(PhotoEditActivity.class, edit);

		editor.findViewById(R.id.bt_filters).performClick();
		AdapterView<?> filters = (AdapterView<?>) editor.findViewById(R.id.gallery_filters);
		filters.performItemClick(null, 9, 9); // Inkwell
		editor.findViewById(R.id.bt_stickers).performClick();
		Screens.waitFor(() -> true);
		editor.findViewById(R.id.pager_stickers).findViewById(R.id.iv_item_0).performClick();
		editor.findViewById(R.id.bt_frames).performClick();
		Screens.waitFor(() -> true);
		editor.findViewById(R.id.pager_frames).findViewById(R.id.iv_item_1).performClick();
		editor.findViewById(R.id.bt_sub_rotate).performClick();

		editor.findViewById(R.id.bt_save).performClick();
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.vellelia.mylife.activities.CameraPhotoPreviewActivity", share.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("photo_path"));
		assertEquals(saved.getWidth(), saved.getHeight());
		int pixel = saved.getPixel(saved.getWidth() / 8, saved.getHeight() / 8); // the orange photo, now grey
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.blue(pixel)) < 10);
	}

	@Test
	public void backInTheEditorAsksToSaveAndDontSaveLeaves() throws Exception {
		Intent edit = CameraScreens.takePhoto(screens.openCameraTab());
		CameraScreens.writePhoto(edit.getStringExtra("image_path"), 200, 200);
		PhotoEditActivity editor = screens.open(PhotoEditActivity.class, edit);
		editor.findViewById(R.id.bt_sub_flip).performClick();
		editor.onBackPressed();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(editor.getString(R.string.camera_save_photo), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Screens.waitFor(editor::isFinishing);
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void releasingTheZoomBarOnACameraWithoutZoomKeepsTheCameraScreenOpen() {
		CameraPreviewActivity camera = screens.openCameraTab();
		assertEquals(0, camera.getCamera().getParameters().getMaxZoom());
		SeekBar zoom = (SeekBar) camera.findViewById(R.id.sb_zoom);
		// a drag: touch, move to the middle (the bar reports the move to the screen), release
		camera.onStartTrackingTouch(zoom);
		zoom.setProgress(50);
		camera.onStopTrackingTouch(zoom);
		assertFalse(camera.isFinishing());
		assertEquals(0, camera.getCamera().getParameters().getZoom());
	}

	@Test
	public void aPressHeldPastTheLongPressTakesThePhotoWithoutAlsoFocusing() {
		// beep-beep.mp3 is not among the assets, so the beep player is never prepared: its start() is to end in an
		// error as on a phone, where Robolectric's player would by default play on and throw for want of media
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		CameraPreviewActivity camera = screens.openCameraTab();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		View preview = camera.findViewById(R.id.fl_camera_surfaceview);
		camera.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300)); // held past the 2.2 s of a long press
		camera.onTouch(preview, MotionEvent.obtain(0, 2300, MotionEvent.ACTION_UP, 100, 100, 0));

		// a tap would focus on the touched spot, its autofocus taking the place of the long press's
		assertNull(camera.getCamera().getParameters().getFocusAreas());
		shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
		Screens.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		assertEquals(PhotoEditActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutStorageTheCameraAsksForASdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CheckSystemActivity system = screens.open(CheckSystemActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(system.getString(R.string.insert_sdcard), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(system::isFinishing);
	}

	@Test
	public void withLowStorageTheCameraTakesNoPhoto() {
		CameraPreviewActivity camera = screens.openCameraTab();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
		camera.findViewById(R.id.bt_take_photo).performClick();
		Screens.waitFor(() -> true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(camera.getString(R.string.low_storage), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(camera.getCamera()).hasRequestedAutoFocus());
	}
}
