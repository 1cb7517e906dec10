package com.vellelia.mylife.listener;

import com.vellelia.mylife.datamodels.ConversationData;

public interface OnMultiUploadListener {

	public void onUploadFinish(int position);

	public void onUploadFail(ConversationData conversationData);

	/**
	 * Reports one failed item together with its position, unlike onUploadFail.
	 */
	public void onUploadFailByOne(ConversationData conversationData, int position);

	public void onReUpload(ConversationData conversationData);

	public void setModeForward(boolean isForward);

	public void setForwardAmount(int amount);
}
