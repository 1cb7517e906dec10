package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.httpservices.CDNHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.ImageScaler;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.StatusMessage;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a photo chat bubble, uploads outgoing photos to the CDN and offers forward and bookmark
 * on long press. Upload state lives in fields, so one instance tracks one upload at a time; the
 * chat uploads its photos one by one.
 */
public class ChatPhotoView extends ChatBubbleView implements StatusMessage {
	private HashMap<String, Bitmap> mHashMapThumbnail;
	private ProgressBar mProgressPercent;
	private ImageView mCloseButton;
	private int mPosition;
	private int mProgress;
	private CDNHttpService mService;
	private ConversationData mConversationData;
	private String mApiKey;
	private boolean isCancel;
	String TAG = "ChatPhotoView";

	public ChatPhotoView(Context context, HashMap<String, Bitmap> hashMap, Activity act, CoreChatAdapter coreAdapter) {
		super(context, act, coreAdapter, R.array.media_long_click_dialog);
		mHashMapThumbnail = hashMap;
	}

	public void setPhoto(LinearLayout layout, final String mediaUrl, String msgId, String channel, int width, boolean isSend, final ConversationData conversationData, boolean enableOnLong) {
		setBackgroundView(layout, channel, isSend);
		// The photo is a square half the given width, e.g. 900 gives 450x450.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);

		ImageView imageViewPhoto = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_imageview, null);
		imageViewPhoto.setLayoutParams(params);
		imageViewPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (mediaUrl.startsWith("http")) {
			ImageHelper.loadImage(mContext, mediaUrl, R.drawable.empty, imageViewPhoto);
		} else {
			// A photo not uploaded yet is shown from its file; the thumbnail is made once per
			// message, as rows are bound again on every scroll.
			Bitmap thumbnail = mHashMapThumbnail.get(msgId);
			if (thumbnail == null) {
				thumbnail = ImageScaler.getPreview(new File(mediaUrl), width / 2);
				if (thumbnail != null) {
					mHashMapThumbnail.put(msgId, thumbnail);
				}
			}
			if (thumbnail != null) {
				imageViewPhoto.setImageBitmap(thumbnail);
			} else {
				imageViewPhoto.setImageResource(R.drawable.empty);
			}
		}
		layout.removeAllViews();
		layout.addView(imageViewPhoto);

		setOnClickBubble(imageViewPhoto, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnChatListerner.onPlayPhoto("photo", mediaUrl);
			}
		}, enableOnLong, conversationData);
	}

	/**
	 * Records the views and row position that the upload callbacks later update, then uploads the
	 * row's file.
	 */
	public void setLoadingProgress(CoreChatAdapter coreChatAdapter, final ConversationData conversationData, ProgressBar pgPercent, ImageView closeButton, int position, PullToRefreshListView pullToRefresh) {
		coreChatAdapter.updateProgressById(conversationData.getMsgId());
		mProgressPercent = pgPercent;
		mCloseButton = closeButton;
		mPosition = position;
		mCoreChatAdapter = coreChatAdapter;
		mProgress = 0;
		isCancel = false;
		mProgressPercent.setProgress(0);
		mProgressPercent.setVisibility(View.VISIBLE);
		mConversationData = conversationData;
		getApiKeyForUploadCDN(mConversationData.getMediaUrl());
	}

	/**
	 * The row of the running upload was bound again, maybe into other views: the progress and the
	 * close button move to them.
	 */
	public void resumeLoading(ProgressBar pgPercent, ImageView closeButton) {
		mProgressPercent = pgPercent;
		mCloseButton = closeButton;
		mProgressPercent.setProgress(mProgress);
		mProgressPercent.setVisibility(View.VISIBLE);
		if (mService != null) {
			setCloseButton();
		}
	}

	private void getApiKeyForUploadCDN(final String path) {
		// A key fetched once is cached in mApiKey and reused for later uploads from this instance.
		if (mApiKey != null && mApiKey.length() > 0) {
			uploadToCDN(path, mApiKey);
		} else {
			final CDNHttpService service = new CDNHttpService();
			service.setServiceResponseHandler(new OnHttpResponse() {
				@Override
				public void onFail(Throwable throwable, String content) {
					SendLog.sendError("UploadFile", "throwable : " + throwable.getCause() + " , content : " + throwable.getMessage());
					mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
				}
				@Override
				public void onComplete(String result) {
					try {
						JSONObject jObj = new JSONObject(result);
						// The response nests a JSON string under "data", which is parsed again to
						// read "key".
						String keyEncode = ChatParser.getString(new JSONObject(ChatParser.getString(jObj, "data")), "key");
						mApiKey = service.encode(keyEncode + CDNHttpService.PRIVATE_KEY);
						uploadToCDN(path, mApiKey);
					} catch (JSONException e) {
						e.printStackTrace();
						mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
					}
				}
			});
			service.getKeyCDN();
		}
	}

	private void uploadToCDN(String path, String apiKey) {
		mService = new CDNHttpService();
		mService.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable e, String content) {
				SendLog.sendError("UploadFile", "throwable : " + e.getCause() + " , content : " + e.getMessage());
				Log.e(TAG, "Upload failed", e.getCause());
				mService = null;
				mCloseButton.setVisibility(View.GONE);
				mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
			}
			@Override
			public void onComplete(String result) {
				mService = null;
				mCloseButton.setVisibility(View.GONE);
				try {
					JSONObject jObj = new JSONObject(result);
					String mediaUrl = ChatParser.getString(new JSONObject(ChatParser.getString(jObj, "data")), "short_url");
					// Only "send_pm" messages are sent as private; every other action type is
					// treated as group.
					boolean isGroup = !mConversationData.getActionType().trim().equalsIgnoreCase("send_pm");
					// A cancelled upload may still complete; it is then not sent.
					if (!isCancel) {
						ChatHub.getInstance().send(isGroup, mConversationData.getMsgId(), mConversationData.getReceiverId(), mConversationData.getReceiverId(), "", "photo", mediaUrl);
						mCoreChatAdapter.onUploadFinish(mPosition);
					} else {
						isCancel = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
				}
			}
			@Override
			public void onStart(long bytesTotal) {
				super.onStart(bytesTotal);
				setCloseButton();
				mProgress = 0;
				mProgressPercent.setProgress(0);
			}

			@Override
			public void onProgress(float progress) {
				super.onProgress(progress);
				mProgress = (int) (progress * 100);
				mProgressPercent.setProgress(mProgress);
			}
		});
		mService.uploadCND(new File(path), apiKey, "jpg");
	}

	/**
	 * The close button cancels the running upload and marks the row failed right away.
	 */
	private void setCloseButton() {
		mCloseButton.setVisibility(View.VISIBLE);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mService.cancelRequests();
				mService = null;
				isCancel = true;
				mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
				mCloseButton.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onClickMediaOption(dialog, which, false);
	}
}
