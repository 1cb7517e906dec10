/*
 * Shows and updates progress and confirmation dialogs for one activity, posting each progress call
 * through the activity's UI thread. The progress methods share one ProgressDialog field: a show
 * method creates it, the set methods update it, and dismissProgressDialog hides and clears it.
 * Confirmation dialogs are independent, and each button or cancel reports back through
 * OnConfirmDialogListener with the caller's request code.
 */
package net.zalralia.library.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public abstract class CommonDialog {
	private Activity mActivity;
	
	/**
	 * Holds the most recently shown progress dialog; each show call replaces it, and it is null
	 * before the first show and after a dismiss.
	 */
	protected ProgressDialog mProgressDialog;
	
	public CommonDialog(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Indeterminate progress dialog with a title; any exception from showing it is printed and not
	 * rethrown.
	 */
	public void showProgressDialog(final String title, final String message, final boolean cancelable) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mProgressDialog = ProgressDialog.show(mActivity, title, message, true, cancelable);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Horizontal bar whose value comes later from setPercentageProgressDialog; with the default
	 * maximum of 100 a percentage maps directly, so 40 fills two fifths of the bar.
	 */
	public void showPercentageProgressDialog(final String message, final boolean cancelable) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.setMessage(message);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setCancelable(cancelable);
					mProgressDialog.show();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Does nothing if no progress dialog has been shown yet.
	 */
	public void setPercentageProgressDialog(final int percentage) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(mProgressDialog != null)
						mProgressDialog.setProgress(percentage);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * A null title or message leaves that part unchanged, so callers can update just one of them.
     */
    public void setProgressDialogText(final String title, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (title != null) {
                        mProgressDialog.setTitle(title);
                    }
                    if (message != null) {
                        mProgressDialog.setMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	
	public boolean isProgressDialogShowing(){
		return mProgressDialog != null ? mProgressDialog.isShowing() : false;
	}

	/**
	 * The reference is cleared only when the dialog was still showing.
	 */
	public void dismissProgressDialog(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(isProgressDialogShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds a fresh alert dialog on each call; a null label omits that button, and each button
	 * click reports its RESULT constant with requestCode before dismissing.
	 */
	public void showConfirmDialog(final String title, final String msg, final String positive, final String negative, final String neutral, final int requestCode, final boolean cancelable, final OnConfirmDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
									.setMessage(msg)
									.setCancelable(cancelable);
		
		// An empty title is treated like null, so no title is set.
		if (title != null && !title.equals("")) {
			builder.setTitle(title);
		}
		
		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listener != null) {
						listener.onDialogClicked(requestCode, OnConfirmDialogListener.RESULT_POSITIVE);
					}
					dialog.dismiss();
				}
			});
		}
		
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listener != null) {
						listener.onDialogClicked(requestCode, OnConfirmDialogListener.RESULT_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
		}
		
		if (neutral != null) {
			builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listener != null) {
						listener.onDialogClicked(requestCode, OnConfirmDialogListener.RESULT_NEUTRAL);
					}
					dialog.dismiss();
				}
			});
		}
		
		// A back-key dismissal, possible only when cancelable is true, reports onDialogCanceled
		// instead of a button result.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(listener != null)
					listener.onDialogCanceled(requestCode);
			}
			
		});
		
		builder.create().show();
	}
	
	
	/**
	 * Callbacks for showConfirmDialog; result is 1, -1 or 0 for the positive, negative or neutral
	 * button.
	 */
	public static interface OnConfirmDialogListener {
		public static final int RESULT_POSITIVE = 1;
		public static final int RESULT_NEGATIVE = -1;
		public static final int RESULT_NEUTRAL = 0;
		
		void onDialogClicked(int requestCode, int result);
		void onDialogCanceled(int requestCode);
	}
}
