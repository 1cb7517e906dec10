package net.zalralia.library;

import android.app.Activity;

import net.zalralia.library.dialogs.CommonDialog;

/**
 * The dialogs of one core activity. ASCoreActivity and ASCoreFragmentActivity cannot share a
 * superclass, so both keep one of these and hand its answers on to onConfirmDialogResult.
 */
abstract class ASCoreDialog extends CommonDialog implements CommonDialog.OnConfirmDialogListener {
	// Codes passed to onConfirmDialogResult (ConstantsUtil.DIALOG_*_CODE)
	static final int CODE_POSITIVE = 101;
	static final int CODE_NEGATIVE = -101;
	static final int CODE_NEUTRAL = 100;

	private Activity mActivity;

	ASCoreDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	/**
	 * Receives CODE_POSITIVE, CODE_NEGATIVE or CODE_NEUTRAL.
	 */
	abstract void onResult(int requestCode, int resultCode);

	/**
	 * Posted to the UI thread, so callbacks running on worker threads may call it too; a finishing
	 * activity shows nothing.
	 */
	void showConfirmDialog(final String title, final String msg, final String positive, final String negative, final String neutral, final int requestCode, final boolean cancelable) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the posted task runs, not when it is queued, because the activity
				// may start finishing in between.
				if (mActivity.isFinishing())
					return;
				// This object is the listener, so the button pressed comes back through
				// onDialogClicked.
				showConfirmDialog(title, msg, positive, negative, neutral, requestCode, cancelable, ASCoreDialog.this);
			}
		});
	}

	@Override
	public void onDialogClicked(int requestCode, int result) {
		// Any result other than the three buttons is dropped without calling onResult.
		switch (result) {
		case RESULT_POSITIVE:
			onResult(requestCode, CODE_POSITIVE);
			break;
		case RESULT_NEGATIVE:
			onResult(requestCode, CODE_NEGATIVE);
			break;
		case RESULT_NEUTRAL:
			onResult(requestCode, CODE_NEUTRAL);
			break;
		}
	}

	/**
	 * A dialog closed by the back key or an outside touch reports nothing.
	 */
	@Override
	public void onDialogCanceled(int requestCode) {
	}
}
