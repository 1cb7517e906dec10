package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.camera.CameraPreviewActivity;
import com.vellelia.mylife.camera.CameraScreens;
import com.vellelia.mylife.camera.CheckSystemActivity;
import com.vellelia.mylife.camera.PhotoEditActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a camera photo to the photo wall, and changing it through the image picker. */
@RunWith(AppTestRunner.class)
public class CameraPhotoWallTest {

	@Rule
	public final CameraScreens screens = new CameraScreens();
	/**
	 * Kept so the test can hand the sharing screen's result back to the camera.
	 */
	private CameraPreviewActivity camera;

	/** A photo taken on the Camera tab and saved in the editor: the sharing screen it opens. */
	private CameraPhotoPreviewActivity sharePhoto() throws Exception {
		camera = screens.openCameraTab();
		Intent edit = CameraScreens.takePhoto(camera);
		// The file has to exist at the path the camera named, because the editor opens it. Here it
		// is 200 by 200.
		CameraScreens.writePhoto(edit.getStringExtra("image_path"), 200, 200);
		PhotoEditActivity editor = screens.open(PhotoEditActivity.class, edit);
		editor.findViewById(R.id.bt_save).performClick();
		CameraPhotoPreviewActivity share = screens.open(CameraPhotoPreviewActivity.class, shadowOf(editor).getNextStartedActivity());
		Screens.waitForReplies(); // its lifestyles and share settings
		return share;
	}

	/**
	 * Taps the item at this index in the latest alert dialog.
	 */
	private static void pick(int item) {
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// Reset, so the next pick waits for its own dialog rather than finding this one again.
		ShadowAlertDialog.reset();
	}

	@Test
	public void aSharedPhotoIsUploadedAndPostedAndShowsInTheFeed() throws Exception {
		CameraPhotoPreviewActivity share = sharePhoto();
		((EditText) share.findViewById(R.id.et_compose)).setText("Sunset at the pier");
		share.findViewById(R.id.bt_select_lifestyle).performClick();
		// The first lifestyle.
		pick(0);
		share.findViewById(R.id.bt_select_privacy).performClick();
		// The second privacy option.
		pick(1);
		share.findViewById(R.id.bt_share).performClick();
		// The sharing screen finishes only once the post has gone out.
		Screens.waitFor(share::isFinishing);

		Intent back = shadowOf(share).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Sunset at the pier", back.getStringExtra("result"));
		// the camera, on top under the sharing screen, gets it as a new intent and hands the post back
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, share.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// onNewIntent is protected, so it is called by reflection, as the system would call it for
		// a single-top activity on top of the stack.
		ReflectionHelpers.callInstanceMethod(camera, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
		assertEquals("Sunset at the pier", shadowOf(camera).getResultIntent().getStringExtra("result"));
		// The post is checked in the stub server's home feed, fetched with Ann's token, not only
		// on screen.
		String feed = MorePhotoWallTest.fetch("http://api.app.example/wall/wall.json?type=home&start=0&limit=20&user_id="
				+ MainActivity.sLoginConfig.getUserId() + "&access_token=" + MainActivity.sLoginConfig.getAccessToken());
		assertTrue(feed, feed.contains("Sunset at the pier"));
		assertTrue(stubserver.ApiEndpoints.posts().get(0).allowComment);
		assertEquals("1", stubserver.ApiEndpoints.posts().get(0).category);
	}

	@Test
	public void changePhotoOffersThisAppsCameraCropsThePickAndShowsIt() throws Exception {
		CameraPhotoPreviewActivity share = sharePhoto();
		share.findViewById(R.id.tv_compose_edit_img).performClick();
		Intent pickerIntent = shadowOf(share).getNextStartedActivity();
		ImagePickerActivity picker = screens.open(ImagePickerActivity.class, pickerIntent);

		// The picker starts the chooser for a result as soon as it opens.
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		boolean offersOwnCamera = false;
		// The chooser's extra intents are shown beside the gallery, and one of them has to be this
		// app's CheckSystemActivity.
		for (Parcelable camera : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			offersOwnCamera |= CheckSystemActivity.class.getName().equals(((Intent) camera).getComponent().getClassName());
		}
		assertTrue(offersOwnCamera);

		// the gallery hands back a photo, which goes to the crop
		File picked = new File(share.getExternalFilesDir(null), "picked.jpg");
		// The picked file must exist at this path, because the picker reads it before cropping.
		CameraScreens.writePhoto(picked.getPath(), 300, 300);
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No crop app runs, so the test writes the crop's output itself, 768 by 768, where
		// EXTRA_OUTPUT points.
		CameraScreens.writePhoto(cropped.getPath(), 768, 768);
		// The crop hands back an empty intent. The picker answers with the EXTRA_OUTPUT uri, not
		// with this intent's data.
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(picker.isFinishing());
		assertEquals(cropped, shadowOf(picker).getResultIntent().getData());

		// The picker's result goes back to the sharing screen, which reopens itself with the
		// cropped path.
		shadowOf(share).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent reopened = shadowOf(share).getNextStartedActivity();
		assertEquals(cropped.getPath(), reopened.getStringExtra("photo_path"));
	}

	@Test
	public void withoutACropAppThePickerSaysSoAndCancels() throws Exception {
		CameraPhotoPreviewActivity share = sharePhoto();
		share.findViewById(R.id.tv_compose_edit_img).performClick();
		ImagePickerActivity picker = screens.open(ImagePickerActivity.class, shadowOf(share).getNextStartedActivity());
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		// With checkActivities on, starting an intent no activity resolves throws, so the crop
		// finds no app.
		shadowOf(picker.getApplication()).checkActivities(true);
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Only that a toast showed is checked, not its text.
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
