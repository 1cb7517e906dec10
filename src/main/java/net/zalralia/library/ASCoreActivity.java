package net.zalralia.library;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Base of the app's plain activities. A subclass calls initActivity() right after
 * super.onCreate(), which builds its controller (and through it the view) and then its values;
 * cleanUp() runs when the activity is destroyed.
 */
public abstract class ASCoreActivity extends Activity {
	protected int screenWidth;
	protected int screenHeight;
	protected float screenDensity;

	private ASCoreDialog mDialog;

	protected abstract void initController();

	protected abstract void initValue();

	protected abstract void cleanUp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so that controllers built in initActivity already see screenWidth,
		// screenHeight and screenDensity.
		readScreenMetrics();
		// Every dialog method below uses mDialog, so they need onCreate to have run first.
		mDialog = new ASCoreDialog(this) {
			@Override
			void onResult(int requestCode, int resultCode) {
				onConfirmDialogResult(requestCode, resultCode);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// cleanUp runs first, while the activity has not yet been torn down by super.onDestroy.
		cleanUp();
		// Keeps a progress dialog from staying up after the activity is gone.
		mDialog.dismissProgressDialog();
		super.onDestroy();
	}

	protected void initActivity() {
		// The controller comes first because its constructor builds the view, so the activity's
		// initValue can rely on both.
		initController();
		initValue();
	}

	/**
	 * Answer to showConfirmDialog: resultCode is 101 positive, -101 negative or 100 neutral.
	 */
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
	}

	/**
	 * A null label leaves that button out.
	 */
	public void showConfirmDialog(String title, String msg, String positive, String negative, String neutral, int requestCode, boolean cancelable) {
		mDialog.showConfirmDialog(title, msg, positive, negative, neutral, requestCode, cancelable);
	}

	public void showProgressDialog(String title, String message, boolean cancelable) {
		mDialog.showProgressDialog(title, message, cancelable);
	}

	public void dismissProgressDialog() {
		mDialog.dismissProgressDialog();
	}

	public void setProgressDialogText(String title, String message) {
		mDialog.setProgressDialogText(title, message);
	}

	public void showPercentageProgressDialog(String message, boolean cancelable) {
		mDialog.showPercentageProgressDialog(message, cancelable);
	}

	public void setPercentageProgressDialog(int percent) {
		mDialog.setPercentageProgressDialog(percent);
	}

	/**
	 * Read afresh, so it follows rotation.
	 */
	public int getScreenWidth() {
		readScreenMetrics();
		return screenWidth;
	}

	public int getScreenHeight() {
		readScreenMetrics();
		return screenHeight;
	}

	private void readScreenMetrics() {
		// screenDensity is refreshed only here, either on create or through the two getters.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
}
