/*
 * Runs the camera screen's buttons and the capture path behind them. It cycles the flash, flips
 * the camera, opens a gallery pick with crop, and takes photos after a free-space check. A shot
 * runs shutterCallback, which plays a click and hides the preview. It then runs photoCallback,
 * which stops the preview and hands the JPEG bytes to SavePhotoTask. That task writes the file,
 * tags its EXIF orientation and has the media scanner index it. On the UI thread it then opens
 * PhotoEditActivity or restarts the preview. isIntentAction, positionFeat, shouldAutoFocus and
 * cameraIsClose carry state between the click handlers, the camera callbacks and the task.
 */
package com.vellelia.mylife.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.vellelia.mylife.activities.AboutActivity;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;

public class CameraPreviewController extends ASCoreController implements View.OnLongClickListener {

	/**
	 * Flash state 0, 1 or 2 (auto, on, off in CameraPreviewView.setFlashButton), read from the
	 * "flash" preference in initValue.
	 */
	private int flashMode;

	private CameraPreviewView mView;

	Vibrator vibrator;
	/**
	 * Taken from the "action" string extra, not from the intent's own action; isIntentAction is
	 * true only when it equals ACTION_IMAGE_CAPTURE, which switches the save and gallery paths to
	 * return a result.
	 */
	String action;
	boolean isIntentAction;

	/**
	 * Passed unchanged to the editor as "frame_index".
	 */
	private  int frameIndex = 0;
	/**
	 * Set by takePhotoClicked and read by SavePhotoTask: 0 shows the progress dialog and opens the
	 * editor after saving, any other value skips both.
	 */
	private int positionFeat = 0;

	public CameraPreviewController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new CameraPreviewView(this);
	}

	@Override
	protected void initValue() {
		flashMode = SharedPrefs.getPreferenceInt(fragAct.getApplicationContext(), "flash", 0);
		vibrator = (Vibrator) fragAct.getSystemService(Context.VIBRATOR_SERVICE);

		action = fragAct.getIntent().getStringExtra("action");
		isIntentAction = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);

	}

	@Override
	public void cleanUp() {
		mView.cleanUp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_camera_surfaceview:
				((CameraPreviewActivity)fragAct).focusAreas(CameraPreviewActivity.focusPositionX, CameraPreviewActivity.focusPositionY);
				break;
			case R.id.bt_close:
				fragAct.finish();
				break;
			case R.id.bt_flash:
				// Change state Flash
				flashMode = (flashMode + 1) % 3;
				((CameraPreviewActivity)fragAct).setFlashMode(flashMode);
				mView.setFlashButton(flashMode);
				break;
			case R.id.bt_camera_flip:
				// Flip camera front or camera back
				try {
					((CameraPreviewActivity)fragAct).switchCamera();
				} catch (Exception e) {

				}
				break;
			case R.id.bt_camera_roll:

					// Picking needs more than STORAGE_SIZE_THRESHOLD MB free, the same test as
					// capture, otherwise a low-storage dialog is shown.
					if(getFreeMemoryAsMegaBytes() > STORAGE_SIZE_THRESHOLD) {

						Intent intent;
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						} else {
							intent = new Intent(Intent.ACTION_PICK, null);
						}

						intent.setType("image/*");
						// With return-data false the picker writes the cropped JPEG to the temp
						// uri instead of putting it in the result; ratio 11 gives a 1:1 crop, any
						// other value 3:4, while outputX and outputY are both 768.
						intent.putExtra("crop", "true");
						if (ratio == 11) {
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
						} else {
							intent.putExtra("aspectX", 3);
							intent.putExtra("aspectY", 4);
						}

						intent.putExtra("outputX", DEFAULT_IMAGE_WIDTH);
						intent.putExtra("outputY", DEFAULT_IMAGE_WIDTH);
						intent.putExtra("scale", true);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getTempUri());
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						fragAct.startActivityForResult(intent, 1);
						// Zero resources turn off the transition animation.
						fragAct.overridePendingTransition(0, 0);
					} else {
						fragAct.showConfirmDialog("", fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, 0, true);

					}

				break;
			case R.id.bt_take_photo:

				// Position 0 makes the save task open the editor afterwards.
				takePhotoClicked(0);

				break;
			case R.id.bt_info:
				Intent intentAbout = new Intent(fragAct, AboutActivity.class);
				fragAct.startActivity(intentAbout);
				break;

			default:
				break;
		}
	}

	public void onResume() {

	}

	public boolean onBackPressed() {
		return false;
	}

	public CameraPreviewView getView() {
		return mView;
	}



	/**
	 * Builds a system crop intent for the given image with the same aspect and size extras as the
	 * gallery pick plus scaleUpIfNeeded; the caller launches it.
	 */
	public Intent createCropIntent(Uri sourcePath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourcePath, "image/*");

		if (ratio == 11) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 4);
		}

		intent.putExtra("outputX", DEFAULT_IMAGE_WIDTH);
		intent.putExtra("outputY", DEFAULT_IMAGE_WIDTH);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	private int ratio = 11;

	/**
	 * Opens the editor on the temp file that the crop output was sent to, marked as already
	 * cropped.
	 */
	public void goToEditViewFromGallery() {
		File tempFile = FileUtils.getTempFile();
		Intent i = new Intent(fragAct,PhotoEditActivity.class);
		i.putExtra("image_path", tempFile.getPath());
		i.putExtra("frame_index", frameIndex);
		i.putExtra("isCropped", true);
		// As after a capture: the editor goes on to sharing, or for a capture request returns the photo
		// (request code 3).
		if (!isIntentAction) {
			fragAct.startActivity(i);
			return;
		}
		i.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		fragAct.startActivityForResult(i, 3);
	}

	/**
	 * Launches the stored gallery component only when both preference reads are non-empty;
	 * otherwise nothing happens.
	 */
	private void goToGalleryApp() {
		String galleryPackage = SharedPrefs.getPreferenceString(fragAct, "gallery_package", "");
		String galleryClassName = SharedPrefs.getPreferenceString(fragAct, "gallery_package", "");
		if (!galleryPackage.equals("") && !galleryClassName.equals("")) {
			Intent intentGallery = new Intent();
			intentGallery.setClassName(galleryPackage, galleryClassName);
			fragAct.startActivity(intentGallery);
		}
	}

	/**
	 * When true a capture waits for autofocus first; photoCallback sets it back to true after
	 * every shot.
	 */
	boolean shouldAutoFocus = true;
	public void setShouldAutoFocus(boolean value){
		shouldAutoFocus = value;
	}

	public boolean shouldAutoFocus(){
		return shouldAutoFocus;
	}

	/**
	 * Set true before each capture; onPostExecute restarts the preview only while it is true and
	 * then clears it, so the preview is started once per shot.
	 */
	boolean cameraIsClose = true;

	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {
		 case R.id.fl_camera_surfaceview:


			if(getFreeMemoryAsMegaBytes() > STORAGE_SIZE_THRESHOLD) {
				vibrator.vibrate(300);
				mView.disableTakePictureButton();
				cameraIsClose = true;
				Camera camera  = (((CameraPreviewActivity)fragAct).getCamera());
				if(shouldAutoFocus){
					// The picture is taken whether or not focusing succeeded.
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {

							camera.takePicture(shutterCallback, null, photoCallback);
						}
					});
				}else{

					camera.takePicture(shutterCallback, null, photoCallback);

				}
			}else{
				fragAct.showConfirmDialog("", fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, 0, true);

			}
		break;
		default:
			break;
		 }
		return true;
	}

	public static final int DEFAULT_IMAGE_WIDTH = 768;
	public static final int STORAGE_SIZE_THRESHOLD = 5; // 5MB
	/**
	 * n is stored in positionFeat before the shot, because SavePhotoTask reads it later to choose
	 * its follow-up.
	 */
	public void takePhotoClicked(int n) {

		mView.disableTakePictureButton();
		Camera camera  = (((CameraPreviewActivity)fragAct).getCamera());
		positionFeat = n;


		cameraIsClose = true;
		if(getFreeMemoryAsMegaBytes() > STORAGE_SIZE_THRESHOLD) {
			try {
				if(shouldAutoFocus){
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {

							camera.takePicture(shutterCallback, null, photoCallback);
						}
					});
				}else{

					camera.takePicture(shutterCallback, null, photoCallback);

				}
			} catch (NullPointerException e) {
			}
		} else {

			fragAct.showConfirmDialog("", fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, 0, true);
		}

	}

	/**
	 * Available blocks times block size over 1 MiB, e.g. 2,560 blocks of 4,096 bytes give
	 * 10,485,760 / 1,048,576 = 10.0, which passes the 5 MB threshold.
	 */
	public double getFreeMemoryAsMegaBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double gigaAvailable = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize() / (double)(1024 * 1024);

		return gigaAvailable;
	}


	private MediaPlayer _shootMP = null;
	/**
	 * Receives the JPEG bytes (the third takePicture argument); the preview is stopped so it stays
	 * frozen while the write runs off the UI thread.
	 */
	private PictureCallback photoCallback = new PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {


			camera.stopPreview();
			setShouldAutoFocus(true);
			new SavePhotoTask().execute(data);

		}
	};

	private ShutterCallback shutterCallback = new ShutterCallback() {
		public void onShutter() {
			// The click sounds only when the notification stream volume is non-zero; the player is
			// created once and reused, and the null check covers MediaPlayer.create failing.
			AudioManager mgr = (AudioManager) fragAct.getSystemService(Context.AUDIO_SERVICE);
			int streamType = AudioManager.STREAM_NOTIFICATION;

			int volume = mgr.getStreamVolume(streamType);

			if (volume != 0) {
				if (_shootMP == null) {
					_shootMP = MediaPlayer.create(fragAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
				}

				if (_shootMP != null) {
					_shootMP.start();
				}
			}
			// The preview stays hidden until SavePhotoTask.onPostExecute shows it again.
			mView.setCameraPreviewVisible(false);
		}
	};




	/**
	 * Writes one JPEG off the UI thread and returns its path, or null when the write fails.
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		Uri photoPath;
		Uri output;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is only shown when the editor will follow; onPostExecute dismisses it.
			if (positionFeat == 0)
				fragAct.showProgressDialog("",	fragAct.getString(R.string.loading), false);

			// Both candidate targets are read on the UI thread before the background write starts.
			output = (Uri) fragAct.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			photoPath = SavingMedia.getOutputMediaFileUri(1);
		}


		@Override
		protected String doInBackground(byte[]... data) {
			// Write to SD Card
			File photo;
			// Destination order: the uri from SavingMedia, then the caller's EXTRA_OUTPUT, then
			// SavingMedia.getOutputMediaFile.
			if(photoPath != null){
				// Check that cutsom uri path exist.
				String path = photoPath.toString().replace("file://", "");
				photo=new File(path);
			}else{
				if(output != null){
					// Check that custom output exist.
					photo=new File(output.getPath());
				}else{
					// Save internal mylife folder.
					photo = SavingMedia.getOutputMediaFile(1);
				}
			}
			// This local shadows the photoPath field for the rest of the method.
			String photoPath = photo.getPath();
			try {
				FileOutputStream	fos=new FileOutputStream(photoPath);
				fos.write(data[0]);
				fos.flush();
				fos.close();
			} catch (java.io.IOException e) {
				// A failed write is logged and no path is returned, so nothing is tagged or scanned.
				Log.e("PictureDemo", "Exception in photoCallback", e);
				return null;
			}
			// Orientation is tagged after the stream is closed, and then the file is scanned so
			// the gallery lists it.
			addExifOrient(photoPath);
			MediaScannerConnection.scanFile(fragAct, new String[] { photo.getPath() }, null, null);
			return (photoPath);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			fragAct.dismissProgressDialog();
			mView.enableTakePictureButton();
			mView.setCameraPreviewVisible(true);

			// After a failed write only the preview is restarted, and no editor or result follows.
			if (result == null) {
				Camera camera  = (((CameraPreviewActivity)fragAct).getCamera());
				if (cameraIsClose) {
					camera.startPreview();
					cameraIsClose = false;
				}
				return;
			}

			if (positionFeat == 0) {

				// The editor gets the saved path, frame index and ratio; for a capture request it
				// also gets the output uri and runs under request code 3.
				Intent i = new Intent(fragAct, PhotoEditActivity.class);
				i.putExtra("image_path", result);
				i.putExtra("frame_index", frameIndex);
				i.putExtra("ratio", ratio);
				if (isIntentAction) {
					i.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
					// Passes the same uri the photo was written to: photoPath if it was set,
					// otherwise the caller's output.
					if(photoPath != null){
						i.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
					}else{
						i.putExtra(MediaStore.EXTRA_OUTPUT, output);
					}
					fragAct.startActivityForResult(i, 3);
				} else {
					fragAct.startActivity(i);
				}
				fragAct.overridePendingTransition(0, 0);
			}else {
				// For a non-zero position a capture request ends with RESULT_OK and no data, while
				// a normal launch just resumes the preview.
				if(isIntentAction){
					fragAct.setResult(Activity.RESULT_OK);
					fragAct.finish();
				}else{
					Camera camera  = (((CameraPreviewActivity)fragAct).getCamera());
					if (cameraIsClose) {

						camera.startPreview();

						cameraIsClose = false;
					}
				}

			}
		}

		/**
		 * Turns the screen rotation in degrees into an EXIF orientation tag on the saved file.
		 */
		private void addExifOrient(String filename) {
			int orient = 1;
			int tempOrientation = SharedInfo.SCREEN_ORIENTATION;
			// The front camera is mirrored, so portrait orientations are flipped
			if (((CameraPreviewActivity)fragAct).getCurrentCamera() != Camera.CameraInfo.CAMERA_FACING_BACK) {
				// e.g. front camera at 0 becomes 180 and is tagged ROTATE_270; 90 and 270 are left
				// as they are.
				switch (tempOrientation){
					case 0:
					case 180:
						tempOrientation = (tempOrientation + 180) % 360;
						break;
				}

			}
			// 0→ROTATE_90, 90→ROTATE_180, 180→ROTATE_270, 270→NORMAL; any other value keeps orient
			// 1.
			switch (tempOrientation) {
				case 0:
					orient = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case 90:
					orient = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case 180:
					orient = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				case 270:
					orient = ExifInterface.ORIENTATION_NORMAL;
					break;
			}
			// On IOException the trace is printed and the file keeps no orientation tag, but its
			// path is still returned.
			try {
				ExifInterface exif = new ExifInterface(filename);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orient);
				exif.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
