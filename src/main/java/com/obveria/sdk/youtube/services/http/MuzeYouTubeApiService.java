/*
 * Declares a search call that takes offset and limit as strings and returns nothing.
 */
package com.obveria.sdk.youtube.services.http;

public class MuzeYouTubeApiService {
	
	public void searchYouTube(String offset, String limit) {
	}

}
