/*
 * Gatekeeper activity that runs before the camera. When external storage is present, it computes
 * the sticker and frame folders under the app's downloads directory and stores them in static
 * CameraUtils fields. It then either unpacks the bundled assets with SetupFilesTask or goes
 * straight to startCameraActivity. SetupFilesTask shows a progress dialog, wipes and refills the
 * media folder off the main thread, then calls startCameraActivity, which records the version and
 * first-launch flag so later launches skip setup. Without storage a confirm dialog is shown, and
 * the activity finishes on its result. For an image-capture intent, the camera's result is relayed
 * to the caller.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.vellelia.mylife.camera.utils.CameraUtils;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.utils.SharedPrefs;

public class CheckSystemActivity extends ASCoreActivity {

	/**
	 * Version name with the dots removed, parsed as an integer; for example 1.2.3 becomes 123. It
	 * stays 0 if the package lookup fails.
	 */
	int mAppVersion;
	/**
	 * Request id passed to showConfirmDialog and matched in onConfirmDialogResult.
	 */
	private final static int NO_SDCARD = 1; 
	Intent intent;
	String action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Kept so startCameraActivity can recognise an image-capture request and forward its
		// extras.
		intent = getIntent();
		action = intent.getAction();
		
		if (FileUtils.isPlugSDCard() == true) {
			File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), SharedInfo.PROJECT_FOLDER_PATH);
			String mediaPath = mediaStorageDir.getPath();

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("myLife", "failed to create directory");
				}
			}
			
			// Sticker and frame paths
			CameraUtils.PATH_STICKERS = mediaPath + "/stickers";
			CameraUtils.PATH_FRAMES = mediaPath + "/frames";
			
			CameraUtils.PATH_FRAMES_43 = CameraUtils.PATH_FRAMES + "/Frame_4x3";
			CameraUtils.PATH_FRAMES_11 = CameraUtils.PATH_FRAMES + "/Frame_1x1";
			
			try {
			    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			    String ver = pInfo.versionName.replace(".", "");
			    mAppVersion = Integer.parseInt(ver);
			} catch (PackageManager.NameNotFoundException e1) {
			    e1.printStackTrace();
			}
			
			// With no saved version the default "10" is compared, so any app version other than
			// 10 triggers setup again.
			int savedVersion = Integer.parseInt(SharedPrefs.getPreferenceString(this, "version", "10"));
			
			// Setup runs once on first launch and again whenever the app version changes, so new
			// bundled assets get unpacked. Joined digits don't order versions (1.10 gives 110,
			// 1.9.1 gives 191), so any change counts.
			if(SharedPrefs.getPreferenceBoolean(this, "isFirstLaunch", true) || mAppVersion != savedVersion) {
				// Setup runs off the main thread, and the camera is started only from its
				// onPostExecute, so the version is saved only after the assets are unpacked.
				new SetupFilesTask().execute(mediaPath);
			} else { // Go to camera activity
				startCameraActivity();
			}
			
		} else {
			showConfirmDialog("", getString(R.string.insert_sdcard), getString(R.string.ok), null, null, NO_SDCARD, false);
		}
	}
	
	@Override
	protected void onConfirmDialogResult(int requestId, int resMode) {
		super.onConfirmDialogResult(requestId, resMode);
		
		switch (requestId) {
		case NO_SDCARD:
			finish();
			break;
		}
	}

	@Override
	protected void initController() {
		
	}

	@Override
	protected void initValue() {
		
	}

	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// An empty stored msisdn starts a background lookup, so one runs on every start while the
		// preference stays empty.
		if(SharedPrefs.getPreferenceString(this, "msisdn", "").equals("")) {
			new CheckMSISDN().execute("");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void startCameraActivity() {
		// Saving the version and clearing isFirstLaunch here is what stops onCreate from rerunning
		// setup on the next launch.
		SharedPrefs.setPreference(this, "version", mAppVersion + "");
		SharedPrefs.setPreference(this, "isFirstLaunch", false);
		
		Intent intentCamera = new Intent(this, CameraPreviewActivity.class);
		// For an image-capture request, the caller's extras are forwarded and the result returns
		// to onActivityResult under request 12; otherwise this activity finishes at once.
		if(MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			intentCamera.putExtras(intent.getExtras());
			intentCamera.putExtra("action", action);
			startActivityForResult(intentCamera, 12);
		} else {
			startActivity(intentCamera);
			finish();
		}
		
		
	}
	
	class CheckMSISDN extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = NetworkUtility.getMSISDNMobileIfPossible(CheckSystemActivity.this);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(result != null && !result.equals("no_connection") && !result.equals("n/a")) {
			}
		}
		
	}
	
	class SetupFilesTask extends AsyncTask<String, String, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Resources res = getResources();
			showProgressDialog(res.getString(R.string.please_wait), res.getString(R.string.setting_up_files), false);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			String mediaPath = params[0];
			
			File camFolder = new File(mediaPath);
			// The whole media folder is deleted first, so the checks below find the folders
			// missing and both archives are copied and extracted afresh.
			if(camFolder.exists()) {
				FileUtils.deleteDirectory(camFolder);
			}
			
			File file = new File(CameraUtils.PATH_STICKERS);

			if(!file.exists()) {
				FileUtils.moveFileFromAssets(CheckSystemActivity.this, "sticker.zip", mediaPath);
				FileUtils.extractZipFile(mediaPath + "/sticker.zip", true);
			}
			
			file = new File(CameraUtils.PATH_FRAMES);

			if(!file.exists()) {
				FileUtils.moveFileFromAssets(CheckSystemActivity.this, "frames.zip", mediaPath);
				FileUtils.extractZipFile(mediaPath + "/frames.zip", true);
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			
			startCameraActivity();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Relays the camera outcome to whoever started this activity, then finishes in either
		// case.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
}
