/*
 * Stateless static helpers for the search classes. httpRequest reads a response synchronously with
 * the Apache HttpClient. sendYouTubeHttpGetRequest instead hands the URL to an AsyncTask using
 * HttpURLConnection and waits for it. For the V3 path, getVideoIdListFromMuzeYouTubeContent builds
 * the id list for the videos request. mergeYouTubeVideoData then writes the parseYouTubeDuration
 * and convertNumberStringWithComma results back into matching contents.
 */
package com.obveria.sdk.youtube.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities provides helpers for formatting YouTube durations and view counts,
 * making HTTP requests and merging YouTube video data.
 *
 */
@SuppressLint("NewApi")
public class Utilities {

	/**
	 * Expects whole seconds: "253" gives 4 minutes 13 seconds, so "4:13", with seconds padded and
	 * minutes not; non-numeric text throws NumberFormatException.
	 */
	public static String getYouTubeContentDuration(String youtubeDuration){
		
		int dur = Integer.parseInt(youtubeDuration);
		int mins = (int) Math.floor(dur / (double) 60);
		int secs = dur - mins * 60;
		
		String rtnDuration = Integer.toString(mins) + ":" + String.format("%02d", secs);
		
		return rtnDuration;
	}
	
	/**
	 * A non-numeric string throws here, where convertNumberStringWithComma returns "" instead.
	 */
	public static String getYoutubeViewCountsWithComma(String youtubeViewCounts) {
		long l = Long.parseLong(youtubeViewCounts);
		DecimalFormat formatter = new DecimalFormat("#,###");
		String countNumber = formatter.format(l);
		
		return countNumber;
	}
	
	public static String httpRequest(String url) {
		StringBuffer rtnResult = new StringBuffer();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			// Any exception is printed and whatever text was read so far is returned, possibly "".
			URI website = new URI(url);
	        request.setURI(website);
	        
	        HttpResponse response = httpclient.execute(request);
	        
	        // readLine drops line breaks, so a multi-line body comes back as one line; the body is
	        // always decoded as UTF-8.
	        BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
	        
	        String inputLine;
			while ((inputLine = in.readLine()) != null) {
				rtnResult.append(inputLine);
			}
			in.close();
			
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} 
			catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return rtnResult.toString();
	}
	
	/**
	 * Runs the GET request on an AsyncTask and waits for its result.
	 */
	@SuppressLint("NewApi")
	public static String sendYouTubeHttpGetRequest(String url) {
		String output = null;
		try {
			getYouTubeDataHTTPClient aTask = new getYouTubeDataHTTPClient();
			// get() blocks the caller until doInBackground returns; output stays null if the wait
			// is interrupted or the task throws.
			output = aTask.execute(url).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Encodes a query value: "a b&c" becomes "a+b%26c"; if encoding fails the input comes back
	 * unchanged.
	 */
	public static String encodedURL(String inputStrUrl){
		String rtnUrl = inputStrUrl;
		try {
			rtnUrl = URLEncoder.encode(inputStrUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnUrl;
	}
	
	
	/**
	 * Ids x and y give "x,y"; an empty list returns "" before the trailing comma is trimmed.
	 */
	public static String getVideoIdListFromMuzeYouTubeContent(ArrayList<MuzeYouTubeContent> searchResultList) {
		String result = "";
		
		for(int i=0; i<searchResultList.size(); i++) {
			result += searchResultList.get(i).getVideoID()+",";
		}
		
		if(result.isEmpty()) {
			return result;
		}
		return  result.substring(0, result.length()-1);
	}

	/**
	 * Items are matched by id, not position, so their order may differ from the results, and every
	 * content sharing an id is updated. A missing field throws JSONException, which ends the loop
	 * but keeps updates already made.
	 */
	public static ArrayList<MuzeYouTubeContent> mergeYouTubeVideoData(
			ArrayList<MuzeYouTubeContent> searchResultList, String videoData) {
		try {
			JSONObject jObj = new JSONObject(videoData);
			
			JSONArray oArray = jObj.getJSONArray("items");
			
			for(int i = 0; i < oArray.length(); i++) {
				JSONObject oJson = oArray.getJSONObject(i);
				String id = oJson.getString("id");
				
				for (MuzeYouTubeContent content : searchResultList) {
					if (!id.equals(content.getVideoID())) {
						continue;
					}
					String duration = oJson.getJSONObject("contentDetails").getString("duration");
					content.setDuration(Utilities.parseYouTubeDuration(duration));
					
					String viewcount = oJson.getJSONObject("statistics").getString("viewCount");
					content.setViewCount(Utilities.convertNumberStringWithComma(viewcount));
				}
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return searchResultList;
	}
	
	/**
	 * Pads the text so one of three patterns can read it: "PT1H5S" becomes "PT1H0M5S", "PT4M"
	 * becomes "PT4M0S". "PT1H2M3S" fails the minute-second pattern, and the hour pattern yields
	 * "01:02:03". "PT45S" falls to the seconds-only pattern and yields "0:45". If all fail, the
	 * calendar keeps the current time, which is then formatted.
	 */
	public static String parseYouTubeDuration(String duration) {
		String youtubeDuration = duration;
		if (youtubeDuration.contains("H") && !youtubeDuration.contains("M")) {
			youtubeDuration = youtubeDuration.replace("H", "H0M");
		}
		if (!youtubeDuration.endsWith("S")) {
			youtubeDuration += "0S";
		}
		
		Calendar c = new GregorianCalendar();
		try {
			// Field names are letters inside single quotes, so "PT4M13S" gives "4:13". A form such
			// as "PT4M" with no seconds is given "0S" first.
			DateFormat df = new SimpleDateFormat("'PT'mm'M'ss'S'");
			Date d = df.parse(youtubeDuration);
			c.setTime(d);
		} catch (ParseException e) {
			try {
				DateFormat df = new SimpleDateFormat("'PT'hh'H'mm'M'ss'S'");
				Date d = df.parse(youtubeDuration);
				c.setTime(d);
			} catch (ParseException e1) {
				try {
					DateFormat df = new SimpleDateFormat("'PT'ss'S'");
					Date d = df.parse(youtubeDuration);
					c.setTime(d);
				} catch (ParseException e2) {
				}
			}
		}
		// The parse used the default zone, so reading fields in that zone returns the values
		// written in the text.
		c.setTimeZone(TimeZone.getDefault());
		boolean hasHour = false;
		String time = "";
		// The hour part is shown only when nonzero, padded to two digits.
		if( c.get(Calendar.HOUR)>0 ) {
			if( String.valueOf(c.get(Calendar.HOUR)).length() == 1 ) {
				time += "0"+c.get(Calendar.HOUR);
			}else{
				time += c.get(Calendar.HOUR);
			}
			time += ":";
			hasHour = true;
		}
		// Minutes are padded only after an hour: five minutes gives "5:00", but one hour five
		// minutes gives "01:05:00".
		if( String.valueOf(c.get(Calendar.MINUTE)).length() == 1 ) {
			if( hasHour ) {
				time += "0"+c.get(Calendar.MINUTE);
			}else{
				time += c.get(Calendar.MINUTE);
			}
		}else{
			time += c.get(Calendar.MINUTE);
		}
		time += ":";
		if( String.valueOf(c.get(Calendar.SECOND)).length() == 1 ) {
			time += "0"+c.get(Calendar.SECOND);
		}else{
			time += c.get(Calendar.SECOND);
		}
		return time;
	}

	/**
	 * Grouping stays three digits despite the longer pattern, so "1234567" gives "1,234,567". Text
	 * that is not a whole number within long range returns "".
	 */
	public static String convertNumberStringWithComma(String numberString) {
		String output = "";
		
		try { 
	            DecimalFormat formatter = new DecimalFormat("#,###,###"); 
	            output = formatter.format(Long.parseLong(numberString));
	        } catch (NumberFormatException e) { 
	        	output = "";
	        } 
		
		return output;
	}
	
//###############ASYNCTASK FUNCTION#####################//
	@SuppressLint("NewApi")
	private static class getYouTubeDataHTTPClient extends AsyncTask<String, String, String> {

		public getYouTubeDataHTTPClient() {
		}

		@Override
		protected String doInBackground(String... urls) {
			StringBuffer response = new StringBuffer();
			try {

				// Only the first URL is fetched.
				URL obj = new URL(urls[0]);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();

				con.setRequestMethod("GET");
				String USER_AGENT = "kUserAgent";
				con.setRequestProperty("User-Agent", USER_AGENT);

				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream(), "utf-8"));
				String inputLine;

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
			} catch (IOException e) {
				// An IOException, a malformed URL included, is printed and the text read so far is
				// returned, possibly "".
				e.printStackTrace();
			}
			return response.toString();

		}
	}

}
