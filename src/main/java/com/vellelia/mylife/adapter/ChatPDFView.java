/*
 * Shows a PDF message as an icon in a chat bubble, uploads outgoing PDFs, and offers a long-press
 * menu. For an upload, setLoadingProgress stores the row's progress bar, close button, position
 * and conversation. A CDN key is then fetched once and cached in mApiKey, and the file is
 * uploaded. On success the message is sent through ChatHub with the file name, size and returned
 * short URL, and the adapter is told the upload finished. A failure or a tap on the close button
 * marks the row failed. The upload callbacks read the shared fields when they fire, so they act on
 * whichever row setLoadingProgress set last. The menu opens the PDF in SocialActivity, saves it
 * with DownloadFile, forwards it or bookmarks it.
 */
package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.httpservices.CDNHttpService;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.FileDownloader;
import com.vellelia.mylife.utils.ImageScaler;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.StatusMessage;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPDFView implements StatusMessage, DialogInterface.OnClickListener {
	private Context mContext;
	private Activity mAct;
	private Bitmap bitmapThumbnail;
	private OnChatListerner mOnChatListerner;
	protected ProgressDialog progressDialog;
	private ConversationData seletedConversation;
	private ProgressBar mProgressPercent;
	private ImageView mCloseButton;
	private int mPosition;
	private CDNHttpService mService;
	private ConversationData mConversationData;
	private CoreChatAdapter mCoreChatAdapter;
	private String mApiKey;
	private boolean isCancel;
	String TAG = "ChatPDFView";
	
	public ChatPDFView(Context context, HashMap<String, Bitmap> hashMap, Activity act, CoreChatAdapter coreAdapter) {
		mContext = context;
		mAct = act;
		mCoreChatAdapter = coreAdapter;
	}
	
	public void setPDF(LinearLayout layout, String mediaUrl,String id, String channel, int width, boolean isSend, final ConversationData conversationData, boolean enableOnLong) {
		setBackgroundView(layout, channel, isSend);
		// Horizontal orientation is set on the shared bubble layout before the icon is added.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView imageViewPdf = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_imageview, null);
		imageViewPdf.setLayoutParams(params);
		imageViewPdf.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViewPdf.setImageResource(R.drawable.ic_pdf);
		// Clearing first means a reused layout holds only the PDF icon.
		layout.removeAllViews();
		layout.addView(imageViewPdf);
		
		setOnClickPdf(imageViewPdf, mediaUrl, enableOnLong, conversationData);
	}
	
	public void setChatListener(OnChatListerner listener) {
		mOnChatListerner = listener;
	}
	
	private void setBackgroundView(LinearLayout layout, String channel, boolean isSend) {
		if (channel.toString().trim().equalsIgnoreCase("mobile")) {
			if (isSend) {
				layout.setBackgroundResource(R.drawable.chat_bubble_green_right);
			} else {
				layout.setBackgroundResource(R.drawable.chat_bubble_green_left);
			}
		} else {
			if (isSend) {
				layout.setBackgroundResource(R.drawable.chat_bubble_blue_right);
			} else {
				layout.setBackgroundResource(R.drawable.chat_bubble_blue_left);
			}
		}
	}
	
	private void setOnClickPdf(ImageView imageView, final String mediaUrl, boolean enableOnLong, final ConversationData conversationData) {
		// enableOnLong gates both the tap and the long press; when false both listeners are
		// cleared for reuse.
		if (enableOnLong) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap hands the "pdf" type and URL to the chat listener, so setChatListener
					// must have been called first.
					mOnChatListerner.onOpenPDF("pdf", mediaUrl);
				}
			});

			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					seletedConversation = conversationData;
					showLongClickTextDialog();
					return true;
				}
			});
		} else {
			imageView.setOnClickListener(null);
			imageView.setOnLongClickListener(null);
		}
	}
	
	public void setLoadingProgress(CoreChatAdapter coreChatAdapter, final ConversationData conversationData, ProgressBar pgPercent, ImageView closeButton, int position, PullToRefreshListView pullToRefresh){
		// The adapter is told which message is in progress before the row's views are stored for
		// the callbacks.
		coreChatAdapter.updateProgressById(conversationData.getMsgId());
		mProgressPercent = pgPercent;
		mCloseButton = closeButton;
		mPosition = position;
		mCoreChatAdapter = coreChatAdapter;
		mProgressPercent.setVisibility(View.VISIBLE);
		mConversationData = conversationData;
		// The conversation's media URL serves as the local file path and its subject as the upload
		// name.
		uploadImageToServer(mConversationData.getMediaUrl(), mConversationData.getSubject());
	}
	
	public Bitmap scaleImage(Bitmap bm) throws FileNotFoundException {
		return ImageScaler.scaleFromBitmap(bm, 960, 1140);
	}

	/**
	 * The return value is fixed at 1; the outcome is reported only through the adapter callbacks.
	 */
	private long uploadImageToServer(String path, String name) {
		getApiKeyForUploadCDN(path, name);
		return 1;
	}
	
	private void getApiKeyForUploadCDN(final String path, final String name) {
		// A cached non-empty key skips the key request; the first upload fetches one first.
		if (mApiKey != null && mApiKey.length() > 0) {
			uploadToCDN(path, mApiKey, name);
		} else {
			final CDNHttpService service = new CDNHttpService();
			service.setServiceResponseHandler(new OnHttpResponse() {
				@Override
				public void onFail(Throwable throwable, String content) {
					// When the key request fails, nothing is uploaded and the row is marked
					// failed.
					SendLog.sendError("UploadFile", "throwable : " + throwable.getCause() + " , content : " + throwable.getMessage());
					mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
				}
				@Override
				public void onComplete(String result) {
					try {
						JSONObject jObj = new JSONObject(result);
						// The value read from "data" is itself parsed again as a JSON object to
						// reach "key".
						String keyEncode = ChatParser.getString(new JSONObject(ChatParser.getString(jObj, "data")), "key");
						// The encoded key is cached in mApiKey for later uploads. A JSONException
						// here is only printed, so no upload starts and the adapter is not
						// notified.
						mApiKey = service.encode(keyEncode + "YOUR_CDN_PRIVATE_KEY");
						uploadToCDN(path, mApiKey, name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			service.getKeyCDN();
		}
	}
	
	private void uploadToCDN(final String path, final String apiKey, final String name) {
		final File pdf = new File(path);
		// The cancel flag is reset for each new upload.
		isCancel = false;
		// The service is kept in a field so the close button can cancel this request.
		mService = new CDNHttpService();
		mService.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable e, String content) {
				SendLog.sendError("UploadFile", "throwable : " + e.getCause() + " , content : " + e.getMessage());
				Log.e(TAG, "Upload failed", e.getCause());
				mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
				mCloseButton.setVisibility(View.GONE);
			}
			@Override
			public void onComplete(String result) {
				try {
					JSONObject jObj = new JSONObject(result);
					String mediaUrl = ChatParser.getString(new JSONObject(ChatParser.getString(jObj, "data")), "short_url");
					boolean isGroup;
					// A trimmed, case-insensitive "send_pm" action type means a private message;
					// any other value is sent as a group message.
					if (mConversationData.getActionType().trim().equalsIgnoreCase("send_pm")) {
						isGroup = false;
					} else {
						isGroup = true;
					}
					// After a cancel the server response is ignored and the flag is reset, so
					// nothing is sent for that upload.
					if (!isCancel) {
						// The body is the file name and byte length joined by "|", for example
						// "report.pdf|20480", and the returned short URL goes along as the media.
						ChatHub.getInstance().send(isGroup, mConversationData.getMsgId(), mConversationData.getReceiverId(), mConversationData.getReceiverId(), pdf.getName() + "|" + pdf.length(), "pdf", mediaUrl);
						mCoreChatAdapter.onUploadFinish(mPosition);
					} else {
						isCancel = false;
					}
					mCloseButton.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
            public void onStart(long bytesTotal) {
	            super.onStart( bytesTotal );
	            // The close button appears only once the upload starts. Its click cancels the
	            // requests, sets isCancel so a late onComplete is ignored, and marks the row
	            // failed.
	            mCloseButton.setVisibility(View.VISIBLE);
	            mCloseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mService.cancelRequests();
						isCancel = true;
						mCoreChatAdapter.onUploadFailByOne(mConversationData, mPosition);
						mCloseButton.setVisibility(View.GONE);
					}
				});
	            mProgressPercent.setProgress(0);
            }
			
		
			@Override
            public void onProgress( float progress ) {
	            super.onProgress(progress);
	            // Progress is scaled to a percentage, for example 0.42 becomes 42.
	            mProgressPercent.setProgress((int) (progress * 100));
            }
		});
		mService.uploadCNDForPDF(pdf, apiKey, name);
	}
	
	private void showLongClickTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setTitle(mContext.getString(R.string.dialog_select_option))
		.setItems(mContext.getResources().getStringArray(R.array.text_long_click_dialog_pdf_view), this)
		.create().show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indices follow the text_long_click_dialog_pdf_view array: 0 open, 1 save, 2 forward, 3
		// bookmark, 4 cancel.
		switch (which) {
		case 0: //open
			Intent intentSocial = new Intent(mContext,SocialActivity.class);
			intentSocial.putExtra("title", "PDF");
			// The message's media URL is appended to a web document-viewer address, and
			// SocialActivity loads the result under the title "PDF".
			String loadingUrl = "http://docs.google.com/gview?embedded=true&url=" + seletedConversation.getMediaUrl();
			intentSocial.putExtra("url",loadingUrl);
			mAct.startActivity(intentSocial);
		break;
		
		case 1: //save as
			// Downloads the media URL of the conversation recorded by the last long press.
			new DownloadFile().execute(seletedConversation.getMediaUrl());
		break;
		
		case 2: //Forward message
			mCoreChatAdapter.setForwardMode(true, seletedConversation);
		break;
		
		case 3: //Add to bookmark
			// Bookmarks with the flag set to true, where the text bubble passes false.
			mCoreChatAdapter.saveBookmark(seletedConversation, true);
		break;
		
		case 4: //Cancel
			dialog.dismiss();
		break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a progress dialog, downloads the file into a "pdf" folder under the path SharedInfo
	 * gives, then reports the result with a toast and dismisses the dialog.
	 */
	private class DownloadFile extends AsyncTask<String, Boolean, Boolean>{
		private FileDownloader loader;
		@Override
		protected void onPreExecute() {
			showProgressDialog("Downloading", "please wait", true);
			loader = new FileDownloader();
			// The dialog is handed to the downloader only when one exists, so the downloader can
			// report progress in it.
			if(progressDialog != null){
				loader.setProgressDialog(progressDialog);
			}
		}
		@Override
		protected Boolean doInBackground(String... strings) {
			// Only the first argument is used as the file URL.
			String fileUrl = strings[0];
			String extStorageDirectory =  SharedInfo.GET_DOWNLOAD_PDF_FILE_PATH(mAct);
			File folder = new File(extStorageDirectory, "pdf");
			if (!folder.exists()) {
				folder.mkdir();
			}
			return loader.downloadFile(fileUrl, folder);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(mAct, "File Saved", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mAct, "Save Fail", Toast.LENGTH_LONG).show();
			}
			dismissProgressDialog();
			super.onPostExecute(result);
		}
	}
	
	public void showProgressDialog(String title, String message, boolean cancelable) {
		// A dialog is created only when none is held; otherwise the existing one is shown again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mAct, title, message, true, cancelable);
		}
		progressDialog.show();
	}
	
	public void dismissProgressDialog() {
		// The field is cleared only when the dialog was showing, so a hidden dialog stays held and
		// is reused by the next showProgressDialog.
		if (isProgressDialogShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean isProgressDialogShowing() {
		return progressDialog != null ? progressDialog.isShowing() : false;
	}
}
