/*
 * Lets the user capture or pick an image, optionally crops it, and returns its Uri to the caller
 * as the activity result. A caller launches it through one of the startImagePicker helpers, which
 * pack the camera path, crop path, crop size and source flags into extras. onCreate unpacks them,
 * decides whether to crop and, on a first create only, opens either a camera-plus-gallery chooser
 * or a camera-only chooser. onActivityResult handles the pick and, when cropping, the crop that
 * follows, then sets the result and finishes. A view event and traffic usage are logged around
 * onStart and onStop.
 */
package com.vellelia.mylife.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

	/**
	 * Request codes for this activity's own sub-activities; the caller's requestCode is used only
	 * to launch this screen.
	 */
	private static final int RC_PICK_IMAGE = 1;
	private static final int RC_CROP_IMAGE = 2;

	/**
	 * Extra keys written by the startImagePicker helpers and read back in onCreate.
	 */
	public static final String EXTRA_CAMERA_OUTPUT = "camera_output";
	public static final String EXTRA_CROP_OUTPUT = "output";
	public static final String EXTRA_CROP_WIDTH = "width";
	public static final String EXTRA_CROP_HEIGHT = "height";
	public static final String EXTRA_CAMERA = "camera";
	public static final String EXTRA_GALLERY = "gallery";

	/*
	 * Starts the activity with given parameters
	 */
	public static void startImagePicker(Uri sourcePath, Uri targetPath, int width, int height, Activity activity, int requestCode, boolean isShowCamera, boolean isShowGallery) {
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.putExtra(EXTRA_CAMERA_OUTPUT, sourcePath);
		intent.putExtra(EXTRA_CROP_OUTPUT, targetPath);
		intent.putExtra(EXTRA_CROP_WIDTH, width);
		intent.putExtra(EXTRA_CROP_HEIGHT, height);
		intent.putExtra(EXTRA_CAMERA, isShowCamera);
		intent.putExtra(EXTRA_GALLERY, isShowGallery);
		// The final Uri comes back to the given activity under the caller's own requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	/*
	 * Starts the activity with given parameters
	 */
	public static void startImagePicker(Uri sourcePath, Fragment fragment, int requestCode, boolean isShowCamera, boolean isShowGallery) {
		// This overload sets no crop path or size, so onCreate reads null and 0 and never crops.
		Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
		intent.putExtra(EXTRA_CAMERA_OUTPUT, sourcePath);
		intent.putExtra(EXTRA_CAMERA, isShowCamera);
		intent.putExtra(EXTRA_GALLERY, isShowGallery);
		fragment.startActivityForResult(intent, requestCode);
	}

	// Size for cropping image
	private int mCropWidth;
	/**
	 * Crop width and height come from extras and serve as both the aspect ratio and the output
	 * size of the crop.
	 */
	private int mCropHeight;

	// Path for camera and crop image
	private Uri mCameraPath;
	/**
	 * mCameraPath is where a capture is asked to write; mCropPath is where the crop writes and
	 * what is returned after cropping.
	 */
	private Uri mCropPath;

	// Crop flag
	private boolean mShouldCrop = false;


	/**
	 * Missing flags read as false.
	 */
	private boolean mIsShowCamera;
	private boolean mIsShowGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
	    // getExtras() is null for an Intent without extras, so this activity must be launched with
	    // extras, as both helpers do.
	    mCameraPath = extras.getParcelable(EXTRA_CAMERA_OUTPUT);
		mCropPath = extras.getParcelable(EXTRA_CROP_OUTPUT);
		mCropWidth = extras.getInt(EXTRA_CROP_WIDTH);
		mCropHeight = extras.getInt(EXTRA_CROP_HEIGHT);
		mIsShowCamera = extras.getBoolean(EXTRA_CAMERA);
		mIsShowGallery = extras.getBoolean(EXTRA_GALLERY);
		// All three are needed: e.g. width 300, height 300 and a crop path enable cropping, while
		// 0 in either size returns the picked image uncropped.
		if (mCropPath != null && mCropWidth > 0 && mCropHeight > 0) {
			mShouldCrop = true;
		}

		// The chooser opens only on a first create, so recreating the activity does not open a
		// second one; the earlier result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			// Both flags must be true for the gallery to appear; any other mix, even camera false
			// and gallery true, opens the camera-only chooser.
			if (mIsShowCamera && mIsShowGallery) {
				showAppCameraGalleryChooser();
			} else {
				showAppCameraChooser();
			}

		}
	}

	private void showAppCameraGalleryChooser() {
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (mCameraPath != null) {
			// request uri saves image to camera image path
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPath);
		}
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resInfos = packageManager.queryIntentActivities(captureIntent, 0);
		// Each camera app gets its own explicit Intent so that it shows as a separate entry next
		// to the gallery target.
		for (ResolveInfo res : resInfos) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setClassName(packageName, res.activityInfo.name);
			// Packages under this fixed prefix are kept only when they are this app itself; other
			// packages are always kept.
			if (packageName.startsWith("com.alrovio.mobile.android.mylifelite.")) {
				if (getPackageName().equals(packageName)) {
					cameraIntents.add(intent);
				}
			} else {
				cameraIntents.add(intent);
			}
		}

		 Intent galleryIntent;
		// need to differentiate to invoke Gallery in KitKat
		if (Build.VERSION.SDK_INT < 19) {
			galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		} else {
			galleryIntent = new Intent(Intent.ACTION_PICK, null);
		}
		// Limits both gallery actions to image content.
		galleryIntent.setType("image/*");

		// Chooser of filesystem options.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		startActivityForResult(chooserIntent, RC_PICK_IMAGE); // image path is set
																// to camera
																// output
	}

	/*
	 * Show camera app chooser
	 */
	private void showAppCameraChooser() {
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Stays an empty Intent if no camera app resolves, and is still passed to createChooser in
		// that case.
		Intent chooser = new Intent();
		if (mCameraPath != null) {
			// request uri saves image to camera image path
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPath);
		}
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resInfos = packageManager.queryIntentActivities(captureIntent, 0);
		// the first camera app is the chooser target, the others are extra options
		for (int i = 0; i < resInfos.size(); i++) {
			ResolveInfo res = resInfos.get(i);
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setClassName(packageName, res.activityInfo.name);
			// The first resolved app becomes the chooser target and skips the prefix filter
			// applied to the others.
			if (i == 0) {
				chooser = intent;
			} else {
				if (packageName.startsWith("com.alrovio.mobile.android.mylifelite.")) {
					if (getPackageName().equals(packageName)) {
						cameraIntents.add(intent);
					}
				} else {
					cameraIntents.add(intent);
				}
			}
		}
		// Chooser of camera options.
		Intent chooserIntent = Intent.createChooser(chooser, "Select Source");
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		startActivityForResult(chooserIntent, RC_PICK_IMAGE); // image path is set
																// to camera
																// output
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_PICK_IMAGE && resultCode == RESULT_OK) {

			// Starts from the camera path because a capture with EXTRA_OUTPUT may return no data;
			// a Uri in the returned Intent, as from the gallery, replaces it.
			Uri selectedImageUri = mCameraPath;
			if (data != null && data.getData() != null) {
				selectedImageUri = data.getData();
			}
			// With neither source giving a Uri, the whole pick is reported as cancelled.
			if (selectedImageUri == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			// delete last captured photo
			if (selectedImageUri.equals(mCameraPath)) deleteLastCapturedImage();

			if (!mShouldCrop) {
				// A camera result can arrive without an Intent, so one is created to carry the
				// Uri.
				if (data == null) {
					data = new Intent();
				}

				// send image path to parent activity
				data.setData(selectedImageUri);

				setResult(RESULT_OK, data);
				finish();

				// finish() only schedules the close, so this broadcast still runs after the result
				// has been set.
				if (selectedImageUri.equals(mCameraPath)) { // image is taken
															// from camera so
															// add to gallery
					addPictureToGallery(mCameraPath);
				}
			} else {

				// crop image taken from camera or gallery
				try {
					// The crop reads mCropPath and the size set in onCreate, and its result
					// returns under RC_CROP_IMAGE to the else branch below.
					startActivityForResult(createCropIntent(selectedImageUri), RC_CROP_IMAGE);
				} catch (ActivityNotFoundException crope) {
					// Without an app for the crop action, the pick ends as cancelled.
					Toast.makeText(this, "Crop image not possible, please install QuickPic from Play Store", Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		} else {
			// This branch handles every other result: a crop result, and also a pick that failed,
			// which is passed back with its own resultCode and data.
			if (resultCode == RESULT_OK) {
				if (data == null) {
					data = new Intent();
				}

				// Sends the result (because of crop) back to calling activity
				data.setData(mCropPath);

				// Add camera image to gallery if the file exists
				if (mCameraPath != null && new File(mCameraPath.getPath()).exists()) {
					addPictureToGallery(mCameraPath);
				}
			}

			setResult(resultCode, data); // sends the response from crop intent
											// back to calling activity
			finish();

			if (resultCode == RESULT_OK && mCameraPath != null) {
				addPictureToGallery(mCameraPath);
			}
		}
	}

	/*
	 * Deletes the last image in the external media store
	 */
	private void deleteLastCapturedImage() {
		// Only the _ID column is read later. With no sort order the query uses the provider's
		// default order, and "last" means the last row in that order.
		String[] projection = new String[] { MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
				BaseColumns._ID, };
		Cursor c = null;

		Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		try {
			if (CONTENT_URI != null) {
				c = managedQuery(CONTENT_URI, projection, null, null, null);
			}
			if (c != null && c.moveToLast()) {
				ContentResolver cr = getContentResolver();
				// The row id is put into the selection, so only rows with that _ID are deleted.
				cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + c.getString(c.getColumnIndex(BaseColumns._ID)), null);// delete last capture
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/*
	 * Updates the gallery
	 */

	private void addPictureToGallery(Uri cameraImagePath) {
		File f = new File(cameraImagePath.getPath());
		// A path that does not exist as a file triggers no broadcast.
		if (f.exists()) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(cameraImagePath);
			sendBroadcast(mediaScanIntent);
		}
	}

	/*
	 * Returns a cropping intent for given image in source Uri
	 */
	private Intent createCropIntent(Uri src) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		// Width and height are passed as both aspect and output values; e.g. 300 and 200 are sent
		// for each pair.
		intent.putExtra("aspectX", mCropWidth);
		intent.putExtra("aspectY", mCropHeight);
		intent.putExtra("outputX", mCropWidth);
		intent.putExtra("outputY", mCropHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// No bitmap comes back in the result Intent; the crop is written to mCropPath, the Uri
		// later handed to the caller.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropPath);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ImagePickerActivity");
		NetworkUtility.startTrafficStats(this);

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 is logged as "cellular" and interface 2 as "wifi"; a null record, or one
		// with zero bytes both ways, is not logged.
		TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
		if(Trmobile != null){
			if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
				SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

			}


		}
		if(Trwifi != null) {
			if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
				SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
			}
		}
		// Ends the counting started in onStart, after both records are read.
		NetworkUtility.endTrafficStats();
	}
}
