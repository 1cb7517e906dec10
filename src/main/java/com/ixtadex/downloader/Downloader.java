/*
 * Downloads one URL with HTTP GET into a local file on the calling thread and reports to a
 * DownloadListener. startDownload calls onStartDownload with the entity length, then onProgress
 * after each chunk, then onFinishDownload. A protocol, file or I/O failure, or a non-2xx status,
 * goes to onError instead of onFinishDownload. A new HTTP client is made for each call and shut
 * down afterward.
 */
package com.ixtadex.downloader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader {
	String urlStr ;
	String path;
	DownloadListener dl;
	public Downloader(DownloadListener _dl ,String _url, String _storeFilePath){
		dl = _dl;
		urlStr = _url;
		path = _storeFilePath;
	} 
	
	public void startDownload(){
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpGet httpget = new HttpGet(urlStr);
			HttpResponse responseBody = null;
			try {
				responseBody = httpclient.execute(httpget);
				int status = responseBody.getStatusLine().getStatusCode();
				// A status such as 404 is thrown as an IOException, so it reaches the listener
				// through the IOException handler below.
				if (status < 200 || status >= 300) throw new IOException("HTTP status " + status);
				HttpEntity entity = responseBody.getEntity();
			
				// HttpEntity reports a negative length when the size is unknown, and that value is
				// passed on unchanged.
				long length = entity.getContentLength();
				dl.onStartDownload(length);
				InputStream ip = entity.getContent();
				FileOutputStream fout = new FileOutputStream(path);
				long count = 0;
				byte [] inBuff = new byte[1000];
				while (true){
					int inByte = ip.read(inBuff);
					// read returns -1 at end of stream, which ends the loop.
					if(inByte <= -1)break;
					fout.write(inBuff, 0, inByte);
				
					// Progress is cumulative: chunks of 1000 then 500 bytes report 1000, then
					// 1500.
					count=count+inByte;
					dl.onProgress(count);
					
				}
				ip.close();
				fout.close();
				dl.onFinishDownload();
				
				  
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				dl.onError(e);
			
			} catch (FileNotFoundException e){
				e.printStackTrace();
				dl.onError(e);
			} catch (IOException e) {
				e.printStackTrace();
				dl.onError(e);
			
				
			}
		} finally {
			// Runs on success and on every handled error.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
