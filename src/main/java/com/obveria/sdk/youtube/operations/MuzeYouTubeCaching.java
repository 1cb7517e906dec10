/*
 * Fetches a YouTube watch page and pulls direct MP4 stream URLs out of the
 * url_encoded_fmt_stream_map text embedded in it. getYouTubeDownloadLink fetches the page through
 * sendYouTubeHttpGetRequest, which runs the private AsyncTask and blocks until it finishes, then
 * splits the map into per-format entries. getYouTubeHashValue turns each entry into a key/value
 * map, and getDecodingURLFormat URL-decodes every key and value. When an entry carries a
 * signature, it is appended to that entry's url.
 */
package com.obveria.sdk.youtube.operations;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class MuzeYouTubeCaching {

	public static ArrayList<String> getYouTubeDownloadLink(String youTubeVideoID) {
		ArrayList<String> rtnResultDownloadLink = new ArrayList<String>();
		// Only IDs of exactly 11 characters are fetched; any other length returns an empty list
		// without a request.
		if(youTubeVideoID.length() == 11){
			String ytUrl = "https://www.youtube.com/watch?v=" + youTubeVideoID;
			String strYouTubeContent = sendYouTubeHttpGetRequest(ytUrl);
			if(strYouTubeContent.length() > 0){
				// Only the text after the first occurrence of the key is used.
				String[] strBuffer1 = strYouTubeContent.split("url_encoded_fmt_stream_map");
				if(strBuffer1.length >= 2 && strBuffer1[1].length() > 0){
					// For page text like `url_encoded_fmt_stream_map": "a,b"`, the piece after the
					// key is `": "a,b"...`. Splitting it on quotes gives ["", ": ", "a,b", ...],
					// so index 2 holds the map value.
					String[] strBuffer2 = strBuffer1[1].split("\"");
					if(strBuffer2.length >= 3){
						// Each comma-separated piece describes one stream format.
						String[] strFmtStreamMap = strBuffer2[2].split(",");
						HashMap<String, HashMap<String, String>> rtnResultYouTubeMap = new HashMap<String, HashMap<String, String>>();
						
						/** Get signature from stream map Process Here **/
						for (String strVideoEncoded : strFmtStreamMap) {
							HashMap<String, String> videoComponents = getYouTubeHashValue(strVideoEncoded);	
							String signature = null;
							// Signature keys are checked in order "s", "sig", "signature"; the
							// first non-empty one wins.
							if (videoComponents.get("s") != null && videoComponents.get("s").length() > 0){ 
								signature = videoComponents.get("s");
							}
							if (signature == null && videoComponents.get("sig") != null && videoComponents.get("sig").length() > 0){
								signature  = videoComponents.get("sig");
							}
							if (signature == null && videoComponents.get("signature") != null && videoComponents.get("signature").length() > 0){
								signature = videoComponents.get("signature");
							}
							// Only entries whose decoded type mentions mp4 produce a link.
							if(videoComponents.get("type").length() > 0 && videoComponents.get("type").contains("mp4")){
								String url = videoComponents.get("url");
                                if (signature != null && signature.length() > 0) {
                                    url = url + "&signature=" + signature;
                                }

								String quality = videoComponents.get("quality");	/** More control on additional parameters like resolutions. **/
								// An mp4 entry is kept only if it also has a quality key; the
								// quality value itself is not used.
								if (quality != null) {
									rtnResultDownloadLink.add(url);
								}
							}
						}
					}
				}
			}
		}
		return rtnResultDownloadLink;
	}
	
	/**
	 * @param strVideoEncoded
	 * @return (HashMap<String, String>)
	 */
	private static HashMap<String, String> getYouTubeHashValue(String strVideoEncoded) {
		
		HashMap<String, String> strParameter = new HashMap<String, String>();
		String[] strBuffer1 = strVideoEncoded.split("\\\\u0026");
		for (String s : strBuffer1) {
			String[] strKeyValueArray = s.split("=");
			if (strKeyValueArray != null &&  strKeyValueArray.length >= 2) {
				String strKey = getDecodingURLFormat(strKeyValueArray[0]);
				String strValue = getDecodingURLFormat(strKeyValueArray[1]);
				// A repeated key keeps its last value.
				strParameter.put(strKey, strValue);
			}
		}
		return strParameter;
	}
	
	/**
	 * @param strInput
	 * @return (String)
	 */
	private static String getDecodingURLFormat(String strInput) {
		String strReturnResult = "";
		
		// Turning '+' into a space first keeps an encoded space readable before percent-decoding.
		// Example: "video%2Fmp4" decodes to "video/mp4".
		strReturnResult = strInput.replace("+", " "); /** replace (+) with a space " " (UTF-8 decoding) **/
		try {
			strReturnResult = URLDecoder.decode(strReturnResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strReturnResult;
	}
	
	/**
	 * @param url
	 * @return (String)
	 */
	public static String sendYouTubeHttpGetRequest(String url) {
		String output = null;
		try {
			getYouTubeDataHTTPClient aTask = new getYouTubeDataHTTPClient();
			// get() waits on the calling thread until doInBackground returns. On interruption or
			// task failure, null is returned instead of page text.
			output = aTask.execute(url).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * @param url
	 * @return (String)
	 */
	private static String makeGetRequest(String url) {
		String res = "";
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet("http://google.com");
		try {
			HttpResponse response = client.execute(request);
			res = response.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	
	@SuppressLint("NewApi")
	private static class getYouTubeDataHTTPClient extends AsyncTask < String, String, String > {
		
		public getYouTubeDataHTTPClient() {

		}
		
		@Override
		protected String doInBackground(String...url) {
			
			StringBuffer response = new StringBuffer();
						
			
			try {
				URL obj = new URL(url[0]);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				// optional default is GET
				con.setRequestMethod("GET");
				
				// The request is sent with an iPhone Safari user agent, so the server returns the
				// page it serves to that browser.
				String USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3";
				 
				// add request header
				con.setRequestProperty("User-Agent", USER_AGENT);
				
					BufferedReader in = new BufferedReader(
					        new InputStreamReader(con.getInputStream(), "utf-8"));
					String inputLine;
					
					// Lines are joined without separators, so the page becomes a single string for
					// the splits in getYouTubeDownloadLink.
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();
			
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On an I/O error, the text read so far is returned, which may be empty.
			return response.toString();
		}
	
	}
	
}
