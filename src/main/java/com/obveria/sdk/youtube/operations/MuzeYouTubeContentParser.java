/*
 * Requests YouTube data through MuzeServiceHandler and turns the JSON reply into
 * MuzeYouTubeContent objects. parseYouTubeContent picks a parser by request code. Search replies
 * go to parseYouTubeGDataAPI_Search, which by api_version reads either a feed/entry layout or an
 * items array. Related-video replies reuse the entry-list parser, and single-video replies read
 * one entry object. JSON errors are caught and printed, so callers get an empty or partial list
 * instead of an exception.
 */
package com.obveria.sdk.youtube.operations;

import com.obveria.sdk.youtube.controllers.MuzeServiceHandler;
import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuzeYouTubeContentParser {
	
	static ArrayList<HashMap<String, String>> contentList;
	
	/**
	 * @param api_version
	 * @param req_code
	 * @param url
	 * @param params
	 * @return 
	 */
	public static ArrayList<MuzeYouTubeContent> parseYouTubeContent(int api_version, int req_code, String url, List<NameValuePair> params) {
		
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
		
		/** HTTPCaller Class object **/
		MuzeServiceHandler oHTTPCaller = new MuzeServiceHandler();
		
		/** MuzeYouTube:: HTTPRequest **/
		String jsonStr = oHTTPCaller.makeServiceCall(url, 1, params);
		
		if (jsonStr != null){
			// The first two codes both go to the search parser. A null reply or an unlisted code
			// leaves the list empty.
			switch (req_code) {
			case -16711680:
				sContentResponse = parseYouTubeGDataAPI_Search(api_version, jsonStr);				
				break;
			case -16646144:
				sContentResponse = parseYouTubeGDataAPI_Search(api_version, jsonStr);
				break;
			case -16580608:
				sContentResponse = parseYouTubeGDataAPI_VideoId_Related(jsonStr);
				break;
			case -16515072:
				sContentResponse = parseYouTubeGDataAPI_SingleVideoInfo(jsonStr);
				break;		
			default:
				break;	
			}
		}
		return sContentResponse;
	}
	
	
	/**
	 * Makes the same request as parseYouTubeContent but returns the raw reply text. Only req_code
	 * -16449536 returns it; any other code, or a null reply, returns "".
	 */
	public static String getYouTubeResponseString(int api_version, int req_code, String url, List<NameValuePair> params) {
		
		String result = "";
		
		/** HTTPCaller Class object **/
		MuzeServiceHandler oHTTPCaller = new MuzeServiceHandler();
		
		/** MuzeYouTube:: HTTPRequest **/
		String jsonStr = oHTTPCaller.makeServiceCall(url, 1, params);
		
		if (jsonStr != null){
			switch (req_code) {
			case -16449536:
				result = jsonStr;	
				break;
			default:
				break;	
			}
		}
		return result;
	}
	
	
	/**
	 * @param strJson
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_EntryContent(String strJson) {
		
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
		try {
			JSONObject oJson = new JSONObject(strJson);
			// Parses the text into an object and hands it to the JSONObject overload. Malformed
			// text gives an empty list.
			sContentResponse = parseYouTubeGDataAPI_EntryContent(oJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sContentResponse;
	}
	
	
	/**
	 * @param oEntryContent
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_EntryContent(JSONObject oEntryContent) {
		
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
				
		try {
			// Getting Array of entries
			JSONArray contents = oEntryContent.getJSONArray("entry");
			// looping through all entries
			for (int i = 0; i < contents.length(); i++) {
				JSONObject c = contents.getJSONObject(i);
				// Storing each json item in variable
				
				JSONObject cTitle = c.getJSONObject("title");
				String title = cTitle.getString("$t");
				
				JSONArray cAuthor = c.getJSONArray("author");
				String author = cAuthor.getJSONObject(0).getJSONObject("name").getString("$t");
				
				JSONObject cMediaGroup = c.getJSONObject("media$group");
				JSONObject cDuration = cMediaGroup.getJSONObject("yt$duration");
				String duration = cDuration.getString("seconds");
				
				JSONObject cVideoId = cMediaGroup.getJSONObject("yt$videoid");
				String videoId = cVideoId.getString("$t");
				
				// The first four thumbnails are read by position: index 0 is default, 1 is medium,
				// 2 is high and 3 is standard. An entry with fewer than four thumbnails throws.
				JSONArray cThumbmails = cMediaGroup.getJSONArray("media$thumbnail");
				String thumbnail_default = cThumbmails.getJSONObject(0).getString("url");
				String thumbnail_mqdefault = cThumbmails.getJSONObject(1).getString("url");
				String thumbnail_hqdefault = cThumbmails.getJSONObject(2).getString("url");
				String thumbnail_sddefault = cThumbmails.getJSONObject(3).getString("url");
				
				JSONObject cViewCount = c.getJSONObject("yt$statistics");
				String viewCount = cViewCount.getString("viewCount");
				
				MuzeYouTubeContent oMuzeContent = new MuzeYouTubeContent();
				oMuzeContent.setVideoID(videoId);
				oMuzeContent.setTitle(title);
				oMuzeContent.setUploader(author);
				// Duration seconds and view count are passed through Utilities helpers before
				// being stored.
				oMuzeContent.setDuration(Utilities.getYouTubeContentDuration(duration));
				oMuzeContent.setViewCount(Utilities.getYoutubeViewCountsWithComma(viewCount));
				oMuzeContent.setThumbnailUrl_default(thumbnail_default);
				oMuzeContent.setThumbnailUrl_standard(thumbnail_sddefault);
				oMuzeContent.setThumbnailUrl_Medium(thumbnail_mqdefault);
				oMuzeContent.setThumbnailUrl_High(thumbnail_hqdefault);
				
				sContentResponse.add(oMuzeContent);
			}
			return sContentResponse;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sContentResponse;
	}

	
	/**
	 * @param oEntryContent
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_EntryContentForV3(JSONArray oEntryContent) {
		
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
				
		try {
			// looping through all items in V3
			for (int i = 0; i < oEntryContent.length(); i++) {
				JSONObject c = oEntryContent.getJSONObject(i);
				// Storing each json item in variable
				
				String videoId = c.getJSONObject("id").getString("videoId");	
				
				JSONObject oBuffer =  c.getJSONObject("snippet");
			    String title = oBuffer.getString("title");	
				oBuffer =  oBuffer.getJSONObject("thumbnails");
				String thumbnail_default = oBuffer.getJSONObject("default").getString("url");
				String thumbnail_mq = oBuffer.getJSONObject("medium").getString("url");
				String thumbnail_hq = oBuffer.getJSONObject("high").getString("url");
				
				MuzeYouTubeContent oMuzeContent = new MuzeYouTubeContent();
				oMuzeContent.setVideoID(videoId);
				oMuzeContent.setTitle(title);
				// Only ID, title and three thumbnails are set here. Uploader, duration, view count
				// and the standard thumbnail are not set for these items.
				oMuzeContent.setThumbnailUrl_default(thumbnail_default);
				oMuzeContent.setThumbnailUrl_Medium(thumbnail_mq);
				oMuzeContent.setThumbnailUrl_High(thumbnail_hq);
				
				sContentResponse.add(oMuzeContent);
				
			}
			return sContentResponse;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sContentResponse;
	}
	
	
	
	/**
	 * @param api_version
	 * @param jsonStr
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_Search(int api_version, String jsonStr) {
	
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// api_version -33488896 reads the feed/entry layout and -33423360 reads the items
			// array. Any other value returns an empty list.
			if (api_version == -33488896) {
				
				JSONObject feedObj = jsonObj.getJSONObject("feed");
				sContentResponse = parseYouTubeGDataAPI_EntryContent(feedObj);
				
			} else if (api_version == -33423360) {
				
				JSONArray itemsArray = jsonObj.getJSONArray("items");
				sContentResponse = parseYouTubeGDataAPI_EntryContentForV3(itemsArray);
				
			}
			return sContentResponse;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sContentResponse;
	}
	
	
	/**
	 * @param jsonStr
	 * @return ArrayList<MuzeYouTubeContent>
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_VideoId_Related(String jsonStr) {
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
		// Related-video replies share the feed-entry format, so they are parsed by the string
		// entry parser.
		return parseYouTubeGDataAPI_EntryContent(jsonStr);
	}
	
	
	/**
	 * @param strJson
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	private static ArrayList<MuzeYouTubeContent> parseYouTubeGDataAPI_SingleVideoInfo(String strJson) {
		
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
				
		try {
			JSONObject oJson = new JSONObject(strJson);
			// Here "entry" is a single object, not an array, so at most one item results.
			JSONObject c = oJson.getJSONObject("entry");
		
			JSONObject cTitle = c.getJSONObject("title");
			String title = cTitle.getString("$t");
			
			JSONArray cAuthor = c.getJSONArray("author");
			String author = cAuthor.getJSONObject(0).getJSONObject("name").getString("$t");
			
			JSONObject cMediaGroup = c.getJSONObject("media$group");
			JSONObject cDuration = cMediaGroup.getJSONObject("yt$duration");
			String duration = cDuration.getString("seconds");
			
			JSONObject cVideoId = cMediaGroup.getJSONObject("yt$videoid");
			String videoId = cVideoId.getString("$t");
			
			JSONArray cThumbmails = cMediaGroup.getJSONArray("media$thumbnail");
			String thumbnail_default = cThumbmails.getJSONObject(0).getString("url");
			String thumbnail_mqdefault = cThumbmails.getJSONObject(1).getString("url");
			String thumbnail_hqdefault = cThumbmails.getJSONObject(2).getString("url");
			String thumbnail_sddefault = cThumbmails.getJSONObject(3).getString("url");
			
			JSONObject cViewCount = c.getJSONObject("yt$statistics");
			String viewCount = cViewCount.getString("viewCount");
			
			MuzeYouTubeContent oMuzeContent = new MuzeYouTubeContent();
			oMuzeContent.setVideoID(videoId);
			oMuzeContent.setTitle(title);
			oMuzeContent.setUploader(author);
			oMuzeContent.setDuration(Utilities.getYouTubeContentDuration(duration));
			oMuzeContent.setViewCount(Utilities.getYoutubeViewCountsWithComma(viewCount));
			oMuzeContent.setThumbnailUrl_default(thumbnail_default);
			oMuzeContent.setThumbnailUrl_standard(thumbnail_sddefault);
			oMuzeContent.setThumbnailUrl_Medium(thumbnail_mqdefault);
			oMuzeContent.setThumbnailUrl_High(thumbnail_hqdefault);
			
			// The item is added only after every field is read, so any missing field returns an
			// empty list.
			sContentResponse.add(oMuzeContent);		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sContentResponse;
	}

	
}
