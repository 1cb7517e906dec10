/*
 * Runs the top-chart search once from a main method and logs a fixed message when it returns.
 */
package com.obveria.sdk.youtube.testing;

import android.util.Log;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.models.MuzeYouTubeSearchModel;
import com.obveria.sdk.youtube.operations.MuzeYouTubeCaching;
import com.obveria.sdk.youtube.operations.MuzeYouTubeSearch;
import com.obveria.sdk.youtube.operations.MuzeYouTubeTopChartByLocation;

import java.util.ArrayList;

public class test {

	private static final String TAG = "MuzeTestActivity";
	
	public static void main(String[] args) {
		TestSearchWithAPIV3();
	}
	
	@SuppressWarnings("unused")
	private static void TestDownLoadLink(){
	    
	    ArrayList<?> formats = new ArrayList<Object>();
	    String youTubeVideoID = "cF1zMxjKApc";
	    formats = MuzeYouTubeCaching.getYouTubeDownloadLink(youTubeVideoID);
	    
	    formats.clear();
	}
	
	  
	private static void TestSearchWithAPIV3(){
		MuzeYouTubeSearch oSearch = new MuzeYouTubeSearch();
		MuzeYouTubeSearchModel mSearch = new MuzeYouTubeSearchModel ();
		ArrayList<MuzeYouTubeContent> rtnList = new ArrayList<MuzeYouTubeContent>();
		// The null Context passes because the top-chart path forwards it without reading it; 5 is
		// set as the model's number of returned results.
		rtnList = MuzeYouTubeTopChartByLocation.getYouTubeTopChartByLocation(mSearch, 5, null);
		
		// Logged whenever the call returns without throwing; the list is not inspected.
		Log.d(TAG, "SUCCESS");
	}
}
