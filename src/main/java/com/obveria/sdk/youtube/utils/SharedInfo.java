package com.obveria.sdk.youtube.utils;

import com.obveria.sdk.youtube.config.ProjectDirectory;

/**
 * The class SharedInfo contains constants that define project
 * directory in use.
 * 
 */
public class SharedInfo implements ProjectDirectory {

	/**
	 * The V2 videos feed URL, the same one built inside MuzeYouTubeSearch.
	 */
	static public String API_YOUTUBE_V2 = "https://gdata.youtube.com/feeds/api/videos";
}
