/*
 * Holds a list of feed entries. setFeedDataList stores the given list reference in feedDataList
 * without copying, and the getter returns that reference.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.List;

public class GetFeedResponse extends CommandResponse {
	
	private List<FeedData> feedDataList;

	public List<FeedData> getFeedDataList() {
		return feedDataList;
	}

	public void setFeedDataList(List<FeedData> feedData) {
		feedDataList = feedData;
	}

	
}
