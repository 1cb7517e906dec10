package com.vellelia.mylife.listener;

public interface OnDownloadStickerListener {

	/**
	 * progress arrives as a string, not a number, so a listener has to parse it.
	 */
	public void onDownloadProgress(String progress);

	public void onDownloadFinish(String stickerId);

	public void onDownloadFail(String error);
}
