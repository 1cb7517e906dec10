/*
 * Callbacks for a download's start, progress, completion and failure.
 */
package com.ixtadex.downloader;

public interface DownloadListener {
	public void onStartDownload(long lengthInByte) ;
	public void onProgress(long downloadedInByte);
	public void onFinishDownload();
	public void onError(Exception err);
}
