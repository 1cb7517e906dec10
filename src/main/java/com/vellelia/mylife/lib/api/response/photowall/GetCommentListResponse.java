/*
 * Holds the comment entries under the List interface type, so any List implementation can be set.
 * The reference is stored and returned as is.
 */
package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.List;

public class GetCommentListResponse extends CommandResponse {

	private List<CommentInfoData> commentList;

	public List<CommentInfoData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentInfoData> commentList) {
		this.commentList = commentList;
	}

}
