package com.mitalio.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.camera.CameraScreens;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The multi-pick gallery that the chat's "gallery" choice opens: at most 10 photos, returned as all_path. */
@RunWith(AppTestRunner.class)
public class CameraGalleryTest {

	/** The device's media store: the photos in its folder, newest first. */
	public static class Photos extends ContentProvider {
		/**
		 * Static because Robolectric constructs the provider itself. The test sets the folder
		 * before registering the provider.
		 */
		static File folder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs exactly as many values as projection has columns. The gallery must
			// therefore ask for three columns, with the path first.
			MatrixCursor cursor = new MatrixCursor(projection);
			// listFiles() returns null if the folder is missing, so the folder must exist before
			// any query.
			File[] files = folder.listFiles();
			java.util.Arrays.sort(files);
			// Files are sorted by name and then walked backwards, so the newest comes first. p10
			// gets 11 and p00 gets 1.
			for (int i = files.length - 1; i >= 0; i--) {
				cursor.addRow(new Object[] {files[i].getPath(), i + 1, 0});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ActivityController<CustomGalleryActivity> gallery;

	@After
	public void tearDown() {
		if (gallery != null) {
			// Takes the gallery through its remaining lifecycle so it does not outlive the test.
			gallery.pause().stop().destroy();
		}
	}

	@Test
	public void thePickActionOpensTheGalleryWhichReturnsAtMostTenPaths() throws Exception {
		Photos.folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photos");
		Photos.folder.mkdirs();
		// 11 photos, one more than the gallery accepts.
		for (int i = 0; i < 11; i++) {
			CameraScreens.writePhoto(new File(Photos.folder, String.format("p%02d.jpg", i)).getPath(), 40, 40);
		}
		// Registered under MediaStore's authority, so the gallery's media queries reach Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

		// the action the chat fires
		Intent pick = new Intent("spw.ACTION_MULTIPLE_PICK");
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0);
		assertEquals(CustomGalleryActivity.class.getName(), target.activityInfo.name);
		gallery = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup();
		CustomGalleryActivity activity = gallery.get();
		GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
		assertEquals(11, grid.getAdapter().getCount());

		for (int i = 0; i < 11; i++) {
			// The eleventh click goes over the limit of 10 and must raise the dialog.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
		Screens.waitFor(() -> true);
		AlertDialog tooMany = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(tooMany);
		assertEquals("Only 10 photos please!", shadowOf(tooMany).getTitle().toString());

		activity.findViewById(R.id.btnGalleryOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String[] paths = shadowOf(activity).getResultIntent().getStringArrayExtra("all_path");
		assertEquals(10, paths.length);
		// Newest first: p10 heads the result.
		assertEquals(new File(Photos.folder, "p10.jpg").getPath(), paths[0]);
	}
}
