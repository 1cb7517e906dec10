/*
 * Wraps one feed entry. The setter keeps the passed object and the getter returns it; it is null
 * before any set.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

public class GetFeedDetailResponse extends CommandResponse {

	private FeedData feedData;

	public FeedData getFeedData() {
		return feedData;
	}

	public void setFeedData(FeedData feedData) {
		this.feedData = feedData;
	}

}
