/*
 * Holds two separate results, one for a like and one for an unlike. Either, both or neither may be
 * set, and nothing checks which one is filled, so readers must test each for null.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.LikeInfoData;
import com.vellelia.mylife.lib.api.data.photowall.UnlikeInfoData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

public class SetLikeResponse extends CommandResponse {

	private LikeInfoData likeInfoData;
	private UnlikeInfoData unlikeInfoData;

	public LikeInfoData getLikeInfoData() {
		return likeInfoData;
	}

	public void setLikeInfoData(LikeInfoData likeInfoData) {
		this.likeInfoData = likeInfoData;
	}

	public UnlikeInfoData getUnlikeInfoData() {
		return unlikeInfoData;
	}

	public void setUnlikeInfoData(UnlikeInfoData unlikeInfoData) {
		this.unlikeInfoData = unlikeInfoData;
	}

}
