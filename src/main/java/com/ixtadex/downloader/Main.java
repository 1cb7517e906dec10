/*
 * Runs one download into "file.mp4" in the working directory and prints each listener event.
 */
package com.ixtadex.downloader;

public class Main {
	public static void main(String [] args){
		Downloader dl = new Downloader(new  DownloadListener(){

			@Override
			public void onStartDownload(long lengthInByte) {
				System.out.println("Start dowload file length (Mb)"
						+ (lengthInByte / Math.pow(2.0, 20)));
				System.out.println("Start " +lengthInByte);
			}

			@Override
			public void onProgress(long downloadedInByte) {
						System.out.println("Downlaoded " +downloadedInByte);
						System.out.println("Downlaoded (Mb)"+ (downloadedInByte / Math.pow(2.0, 20)));
			}

			@Override
			public void onFinishDownload() {
				System.out.println("Finish download");
				
			}

			@Override
			public void onError(Exception e) {
				// Errors are only printed, so the program simply ends after a failed download.
				e.printStackTrace();
				
			}
			
			
		}, "http://media.example/videos/sample.mp4", "file.mp4");
		dl.startDownload();
	}
}
