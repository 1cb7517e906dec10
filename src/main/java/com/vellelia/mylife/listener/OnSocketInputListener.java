package com.vellelia.mylife.listener;

public interface OnSocketInputListener {

	/**
	 * These take no arguments, so the listener reads the changed data itself.
	 */
	public void notifyDataChange();

	public void notifyDataChangeAtFirst();

	public void onInputHistory();

	public void notifyUpdateMsgLoss();

	public void notifyUpdateStatus();
}
