/*
 * Turns a request code and API version into a YouTube endpoint URL, runs it through
 * MuzeYouTubeContentParser and returns a list of MuzeYouTubeContent. In search, the caller's
 * MuzeYouTubeSearchModel is shared state: the key is written into it, and it supplies the query
 * parameters. For V3 it also receives the comma-joined result ids before a second request to the
 * videos endpoint, whose durations and view counts are merged into the results. Codes with no
 * branch for the given version end as an empty URL, list or string.
 */
package com.obveria.sdk.youtube.operations;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.models.MuzeYouTubeSearchModel;
import com.obveria.sdk.youtube.utils.Utilities;

import java.util.ArrayList;

public class MuzeYouTubeSearch {
	
	public static final int YOUTUBE_SEARCH 							= 0xff010000;
	public static final int YOUTUBE_SEARCH_WITH_BLOCK 				= 0xff020000;
	public static final int YOUTUBE_GET_CONTENT_RELATED_BY_YOUTUBE_VIDEO_ID = 0xff030000;
	public static final int YOUTUBE_GET_SINGLE_VIDEO_INFO			= 0xff040000;
	public static final int YOUTUBE_VIDEO_LIST_RESPONSE 			= 0xff050000;
	
	public static final int YOUTUBE_API_V2 = 0xfe010000;
	public static final int YOUTUBE_API_V3 = 0xfe020000;
	
	private static final String apiKey = "YOUR_API_KEY";

	public ArrayList<MuzeYouTubeContent> search(int req_code, int api_version, MuzeYouTubeSearchModel mSearch) {
		
		mSearch.setApi_key(apiKey);
		
		// The URL comes from the caller's req_code even when the request below switches to the
		// blocking search; since "".equals(null) is false, a null keyword also takes the blocking
		// path.
		String reqUrl = UrlGeneratorForYouTubeAPI(req_code, api_version, mSearch);
		
		// a blocked author keyword switches the request to the blocking search
		ArrayList<MuzeYouTubeContent> rtnContentList = getYouTubeHTTPRequest(
				"".equals(mSearch.getBlockedAuthorKeyword())?req_code:YOUTUBE_SEARCH_WITH_BLOCK, api_version, reqUrl, mSearch);
		
		// Ids are joined in result order; an empty result list still sends a videos request, with
		// an empty id list.
		if(api_version == YOUTUBE_API_V3){
			String videoIdString = Utilities.getVideoIdListFromMuzeYouTubeContent(rtnContentList);
			mSearch.setVideoIdList(videoIdString);
			String resVideoData = getStringResponseData(YOUTUBE_VIDEO_LIST_RESPONSE, api_version, mSearch);
			rtnContentList = Utilities.mergeYouTubeVideoData(rtnContentList, resVideoData);
		}
		
		return rtnContentList;
	}
	
	/**
	 * Only YOUTUBE_VIDEO_LIST_RESPONSE makes a request; every other code returns "" after the key
	 * has been set.
	 */
	public String getStringResponseData(int req_code, int api_version, MuzeYouTubeSearchModel mSearch) {
		
		String result = "";
		
		mSearch.setApi_key(apiKey);
		
		if(req_code == YOUTUBE_VIDEO_LIST_RESPONSE) {
			String reqUrl = UrlGeneratorForYouTubeAPI(req_code, api_version, mSearch);
			result = getYouTubeHTTPRequestString(req_code, api_version, reqUrl, mSearch);
		}
		
		return result;
	}
	

	/**
	 * Returns the base endpoint without a query string; V2 related with id abc, for instance,
	 * appends /abc/related to the V2 videos path. V3 knows only search and the video list, so
	 * other V3 codes return "".
	 */
	private String UrlGeneratorForYouTubeAPI(int req_code, int api_version, MuzeYouTubeSearchModel mSearch) {
		
		String api_url = "";
		String api_method = "";
		String reqUrl = "";
		
		if(api_version == YOUTUBE_API_V2) {
			switch(req_code){
			case YOUTUBE_SEARCH:
				api_url = "https://gdata.youtube.com";
				api_method = "/feeds/api/videos";
				reqUrl = api_url+api_method;
				break;
			case YOUTUBE_SEARCH_WITH_BLOCK:
				api_url = "https://gdata.youtube.com";
				api_method = "/feeds/api/videos";
				reqUrl = api_url+api_method;
				break;
			case YOUTUBE_GET_SINGLE_VIDEO_INFO:
				api_url = "https://gdata.youtube.com";
				api_method = "/feeds/api/videos";
				String videoID = mSearch.getVideoId();
				reqUrl = api_url+api_method+"/"+videoID;
				break;
			case YOUTUBE_GET_CONTENT_RELATED_BY_YOUTUBE_VIDEO_ID:
				api_url = "https://gdata.youtube.com";
				api_method = "/feeds/api/videos";
				videoID = mSearch.getVideoId();
				reqUrl = api_url+api_method+"/"+videoID+"/related";
				break;
			}
		
		
		} else if (api_version == YOUTUBE_API_V3) {
			switch(req_code){
			case YOUTUBE_SEARCH:
				api_url = "https://www.googleapis.com";
				api_method = "/youtube/v3/search";
				reqUrl = api_url+api_method;
				break;
			case YOUTUBE_VIDEO_LIST_RESPONSE:
				api_url = "https://www.googleapis.com";
				api_method = "/youtube/v3/videos";
				reqUrl = api_url+api_method;
				break;
			}
		}
		return reqUrl;
	}

	
	
	/**
	 * Only the plain search passes code and version to getSearchParameter. The blocking case
	 * filters the parsed list by the blocked author keyword. The related case requests only for an
	 * id that passes isYouTubeVideoId; otherwise, and for unknown codes, the empty list is
	 * returned.
	 */
	public static ArrayList<MuzeYouTubeContent>getYouTubeHTTPRequest(int reqCode, int api_version, String url, MuzeYouTubeSearchModel mSearch){
	
		ArrayList<MuzeYouTubeContent> sContentResponse = new ArrayList<MuzeYouTubeContent>();
	
	
		switch (reqCode){
		case YOUTUBE_SEARCH :
			sContentResponse = MuzeYouTubeContentParser.parseYouTubeContent(api_version, reqCode, url, mSearch.getSearchParameter(reqCode, api_version));
			break;
		case YOUTUBE_SEARCH_WITH_BLOCK :
			sContentResponse = MuzeYouTubeContentParser.parseYouTubeContent(api_version, reqCode, url, mSearch.getSearchParameter());
			sContentResponse = MuzeContentBlocking.videoBlockByAssignedAuthor(mSearch.getBlockedAuthorKeyword(), sContentResponse);
			break;
		case YOUTUBE_GET_SINGLE_VIDEO_INFO :
			sContentResponse = MuzeYouTubeContentParser.parseYouTubeContent(api_version, reqCode, url, mSearch.getSearchParameter());
			break;
		case YOUTUBE_GET_CONTENT_RELATED_BY_YOUTUBE_VIDEO_ID :
			if(isYouTubeVideoId(mSearch.getVideoId())) {
				sContentResponse = MuzeYouTubeContentParser.parseYouTubeContent(api_version, reqCode, url, mSearch.getSearchParameter());
			}
			break;
		}
		
	
		return sContentResponse;
	
	}

	
	public static String getYouTubeHTTPRequestString(int reqCode, int api_version, String url, MuzeYouTubeSearchModel mSearch){
		
		String result = "";
		
		switch (reqCode){
		case YOUTUBE_VIDEO_LIST_RESPONSE :
			result  = MuzeYouTubeContentParser.getYouTubeResponseString(api_version, reqCode, url, mSearch.getSearchParameter(reqCode, api_version));
			break;
		}
	
		return result;
	
	}
	

	/**
	 * Only the length is tested: any 11-character string passes, whatever its characters.
	 */
	private static boolean isYouTubeVideoId(String videoId) {
		
		boolean rtnResult = false;
		// YouTube video ids are 11 characters long
		if(videoId.length() == 11) {
			rtnResult = true;
		}
		
		return rtnResult;
	}
	
}
