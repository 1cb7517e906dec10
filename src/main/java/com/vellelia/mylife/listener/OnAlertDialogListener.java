package com.vellelia.mylife.listener;

public interface OnAlertDialogListener {

	/**
	 * Both codes are passed through as plain ints; their values are the caller's own.
	 */
	public void onConfirmDialog(int requestCode, int resultCode);
}
