/*
 * Builds a music chart by forcing a fixed keyword and result count onto the caller's model and
 * running a V3 search through MuzeYouTubeSearch. After the search, the ids of its results are
 * joined and sent in a video list request. The durations and view counts from that request are
 * merged by id into the same result objects. The Context argument is passed along but not read on
 * this path.
 */
package com.obveria.sdk.youtube.operations;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.models.MuzeYouTubeSearchModel;
import com.obveria.sdk.youtube.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MuzeYouTubeTopChartByLocation {

	public static final int getTopChartType123				= 0xef010004;
	public static final int getTopChartType1 				= 0xef010001;
	public static final int getTopChartType2 				= 0xef010002;
	public static final int getTopChartType3 				= 0xef010003;
	public static final int getTopChartTypeFromITune		= 0xef010005;
	public static final int getTopChartTypeFromYouTubeAPIV3 = 0xef010006;
	
	public static final double TYPE_1_MIX_RATIO = 0.0;
	public static final double TYPE_2_MIX_RATIO = 1.0;
	public static final double TYPE_3_MIX_RATIO = 0.0;
	
	/**
	 * Delegates to the V3 path, which modifies the model passed in.
	 */
	static public ArrayList<MuzeYouTubeContent> getYouTubeTopChartByLocation(
			MuzeYouTubeSearchModel mSearch, int numResult, Context context) {
		
		ArrayList<MuzeYouTubeContent> rtnList = getYouTubeTopChartByYouTubeAPIV3(mSearch, numResult, context);
		
		return rtnList;
	}

	static public ArrayList<MuzeYouTubeContent> getYouTubeTopChartByYouTubeAPIV3(
			MuzeYouTubeSearchModel mSearch, int numResult, Context context) {
		
		ArrayList<MuzeYouTubeContent> rtnList = new ArrayList<MuzeYouTubeContent>();
		// Replaces whatever keyword the caller set with this fixed one.
		mSearch.setSearchKeyword("Official+Music+Video|mv+\u0e44\u0e17\u0e22");
		mSearch.setNumberOfContentReturned(numResult);
		
		// use search API V3 by query search term and max result
		MuzeYouTubeSearch oSearch = new MuzeYouTubeSearch();
		// For V3, search itself already requests the video list and merges durations and view
		// counts into these results before returning.
		ArrayList<MuzeYouTubeContent> searchResultList = oSearch.search(MuzeYouTubeSearch.YOUTUBE_SEARCH, MuzeYouTubeSearch.YOUTUBE_API_V3, mSearch);
		
		String videoIdString = getVideoIdListFromMuzeYouTubeContent(searchResultList);
		mSearch.setVideoIdList(videoIdString);
		
		String resVideoData = oSearch.getStringResponseData(MuzeYouTubeSearch.YOUTUBE_VIDEO_LIST_RESPONSE, MuzeYouTubeSearch.YOUTUBE_API_V3, mSearch);
		rtnList = Utilities.mergeYouTubeVideoData(searchResultList, resVideoData);
		
		return rtnList;
	}
	
	/**
	 * Joins ids with commas and drops the trailing one: ids a and b give "a,b", and an empty list
	 * gives "" since there is no comma to remove.
	 */
	private  static String getVideoIdListFromMuzeYouTubeContent(ArrayList<MuzeYouTubeContent> searchResultList) {
		
		String result = "";
		
		for(int i=0; i<searchResultList.size(); i++) {
			result += searchResultList.get(i).getVideoID()+",";
		}
		
		if(result.isEmpty()) {
			return result;
		}
		return  result.substring(0, result.length()-1);
	}

	private static ArrayList<MuzeYouTubeContent> mergeYouTubeVideoData(
			ArrayList<MuzeYouTubeContent> searchResultList, String videoData) {
		try {
			JSONObject jObj = new JSONObject(videoData);
			
			JSONArray oArray = jObj.getJSONArray("items");
			
			for(int i = 0; i < oArray.length(); i++) {
				JSONObject oJson = oArray.getJSONObject(i);
				
				String duration = oJson.getJSONObject("contentDetails").getString("duration");
				searchResultList.get(i).setDuration(Utilities.parseYouTubeDuration(duration));
				
				String viewcount = oJson.getJSONObject("statistics").getString("viewCount");
				searchResultList.get(i).setViewCount(Utilities.convertNumberStringWithComma(viewcount));
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return searchResultList;
	}
	
}
