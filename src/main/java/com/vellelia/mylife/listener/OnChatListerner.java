package com.vellelia.mylife.listener;

import android.net.Uri;

import com.vellelia.mylife.datamodels.ConversationData;

/**
 * Callbacks for chat actions. Most pass a type string first; its values come from the caller and
 * nothing here restricts them.
 */
public interface OnChatListerner {

	public void onPlayMusic(String type, String musicId);

	public void onPlayTv(String type, String tvId);

	public void onPlayPhoto(String type, String mediaUrl);

	public void onPlayVideo(String type, String mediaUrl);

	public void onFreeCall();

	public void onResetMedia();

	public void onSwitchChatBar();

	public void onSendMessage(String type, String message);

	public void onSendSticker(String type, String tag);

	public void onSendMedia(String type, String message, String url);

	public void onUploadImageByUri(Uri uri);

	public void onResendMessage(ConversationData conversationData);

	public void onDeleteMessage(ConversationData conversationData);

	public void selectOptionForward(boolean toForward);

	public void onOpenPDF(String type, String mediaUrl);
}
