/*
 * Wraps a single comment entry. The field stays null until setCommentData runs, and the getter
 * returns the stored object unchanged.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

public class AddCommentResponse extends CommandResponse {

	private CommentInfoData commentData;

	public CommentInfoData getCommentData() {
		return commentData;
	}

	public void setCommentData(CommentInfoData commentData) {
		this.commentData = commentData;
	}

}
