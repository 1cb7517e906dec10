package com.vellelia.mylife.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vellelia.mylife.listener.OnAlertDialogListener;

/**
 * Plain alert dialogs. showConfirmDialog tells the listener the request code and the button:
 * BUTTON_CONFIRM, BUTTON_CANCEL or BUTTON_NEUTRAL. A null label leaves that button out.
 */
public class UtilAlertDialog {

	/**
	 * These three codes must stay distinct, because the listener tells the buttons apart by them
	 * alone.
	 */
	public static final int BUTTON_CONFIRM = 200;
	public static final int BUTTON_CANCEL = 201;
	public static final int BUTTON_NEUTRAL = 202;

	private Context context;

	public UtilAlertDialog(Context context) {
		this.context = context;
	}

	public void showAlertDialogOneChoiceOK(String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showConfirmDialog(Activity act, final OnAlertDialogListener listener, String msg, String yes, String no, String neutral, final int request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act).setMessage(msg);
		if (yes != null) {
			builder.setPositiveButton(yes, answer(listener, request, BUTTON_CONFIRM));
		}
		if (no != null) {
			builder.setNegativeButton(no, answer(listener, request, BUTTON_CANCEL));
		}
		if (neutral != null) {
			builder.setNeutralButton(neutral, answer(listener, request, BUTTON_NEUTRAL));
		}
		builder.show();
	}

	/**
	 * Each button gets its own click listener, so the callback reports BUTTON_CONFIRM,
	 * BUTTON_CANCEL or BUTTON_NEUTRAL rather than the platform's which value. With a null listener
	 * a click only closes the dialog.
	 */
	private static DialogInterface.OnClickListener answer(final OnAlertDialogListener listener, final int request, final int button) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onConfirmDialog(request, button);
				}
			}
		};
	}
}
