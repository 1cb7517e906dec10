/*
 * Handles a media preview that either shares an image or downloads a video. The share button
 * checks mView.getType(). When it is true, a dialog offers three actions: save the image, open
 * CameraPhotoPreviewActivity with the URL, or pick friends. Otherwise the video is downloaded on a
 * background thread while a horizontal progress dialog tracks bytes. Picking friends returns
 * through onActivityResult with code 3007 and leads to sendPMList. Saved files are announced to
 * the media scanner.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ixtadex.downloader.DownloadListener;
import com.ixtadex.downloader.Downloader;
import com.vellelia.mylife.activities.CameraPhotoPreviewActivity;
import com.vellelia.mylife.activities.FindFriendActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.httpservices.MylifeChatHttpService;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.SaveMediaView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveMediaController extends ASCoreController {

	private SaveMediaView mView;
	private ArrayList<ContactData> listFriend;
	private MylifeChatHttpService mHttpChatService;
	private String[] friendList;
	private UUID uid;
	private String mUrl;
	private ProgressDialog mProgressDialog;
	/**
	 * The order must match the indices 0–2 in showShareDialog. Index 3 (Cancel) matches no case,
	 * so the dialog just closes.
	 */
	private String[] itemShare = { "Save", "Share to Photowall",
			"Share to Friends", "Cancel" };

	public SaveMediaController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_shares:
			// true leads to the image share dialog; false leads to the video download.
			if (mView.getType()) {
				showShareDialog();
			} else {
				// Kept in a field because saveVideo's download callbacks update and dismiss it
				// through runOnUiThread.
				mProgressDialog = new ProgressDialog(act);
				mProgressDialog.setMessage("Downloading file..");
				mProgressDialog.setTitle(act.getString(R.string.app_name));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// File creation and the download start run off the UI thread. Only an IOException
				// from saveVideo is caught here, and it dismisses the dialog on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							saveVideo(mView.getUrl());
						} catch (IOException e) {
							e.printStackTrace();
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mProgressDialog.dismiss();
								}
							});
						}
					}
				}).start();
			}

			break;
		case R.id.img_play:
			Intent vdoIntent = new Intent(Intent.ACTION_VIEW);
			String url = mView.getUrl();
			// A null or empty URL does nothing, so no viewer is started without data.
			if (url != null && url.length() > 0){
				vdoIntent.setDataAndType(Uri.parse(url), "video/*");
				act.startActivity(vdoIntent);
			}
			
			break;
		}
	}

	@Override
	protected void initView() {
		mView = new SaveMediaView(this);
	}

	@Override
	protected void initValue() {
		uid = UUID.fromString("38400000-8cf0-11bd-b23e-10b96e4ef00d");
		// Source URL for the photo wall preview and for broadcasts.
		mUrl = act.getIntent().getStringExtra("url");
		// Starts empty so showShareDialog can clear it before the first pick.
		listFriend = new ArrayList<ContactData>();
		mHttpChatService = new MylifeChatHttpService();
	}

	@Override
	public void cleanUp() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3007 is the request code showShareDialog uses for FindFriendActivity.
		if (requestCode == 3007) {
			if (resultCode == Activity.RESULT_OK) {
				listFriend = (ArrayList<ContactData>) data
						.getSerializableExtra("list_friend");
				sendPMList("photo", mUrl);
			}
		}
	}

	/**
	 * Splits the picked contacts into two groups. Contacts with isTMV supply the numbers in a
	 * comma-joined mobile list for the chat HTTP service. Contacts with isMyLife supply the friend
	 * ids in friendList for ChatHub.
	 */
	private void sendPMList(final String type, final String msgORurl) {
		int sizeSMS = 0;
		String mobileList = "";
		int size = listFriend.size();
		for (int i = 0; i < size; i++) {
			if (listFriend.get(i).isTMV()) {
				mobileList += listFriend.get(i).getMobileIsTMV() + ",";
				sizeSMS++;
			}
		}
		// Drops the trailing comma, so "111,222," becomes "111,222". An empty list stays empty.
		if (mobileList.endsWith(",")) {
			mobileList = mobileList.substring(0, mobileList.length() - 1);
		}
		// Counts matching contacts first so the array is sized exactly, then fills it in a second
		// pass.
		int friendCount = 0;
		for (int i = 0; i < size; i++) {
			friendCount += listFriend.get(i).isMyLife() ? 1 : 0;
		}
		friendList = new String[friendCount];
		friendCount = 0;
		for (int i = 0; i < size; i++) {
			if (listFriend.get(i).isMyLife()) {
				friendList[friendCount++] = listFriend.get(i).getFriendId();
			}
		}
		// Set before send_pm_list so that call's response reaches this handler; the handler only
		// matters in the mobile-number branch.
		mHttpChatService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("sendPMList", "throwable : "
						+ error + " , content : "
						+ content);
				act.dismissProgressDialog();
				Toast.makeText(act, act.getString(R.string.err_broadcast), 0).show();
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);

					// Only code "200" triggers the ChatHub broadcast. Other codes and JSON errors
					// show the fail dialog and send nothing to friendList.
					if (json.getString("code").equals("200")) {
						act.showConfirmDialog(
								act.getString(R.string.app_name),
								act.getString(R.string.msg_done),
								act.getString(R.string.button_ok), null, null,
								0, false);
						ChatHub.getInstance().sendBroadcast(
								UUID.randomUUID().toString(), friendList,
								msgORurl, type, msgORurl);
					} else
						act.showConfirmDialog(
								act.getString(R.string.app_name),
								act.getString(R.string.msg_fail),
								act.getString(R.string.button_ok), null, null,
								0, false);

				} catch (JSONException e) {
					e.printStackTrace();
					act.showConfirmDialog(act.getString(R.string.app_name),
							act.getString(R.string.msg_fail),
							act.getString(R.string.button_ok), null, null, 0,
							false);
				}
			}
		});

		// With no mobile recipients, HTTP is skipped. The broadcast goes straight to friendList
		// with an empty message and mUrl as the media value.
		if (sizeSMS != 0) {
			mHttpChatService.send_pm_list(MainActivity.sLoginConfig.getUserId(),
					"", mobileList, "", "photo", msgORurl, "", MainActivity.sLoginConfig.getName());
		} else {
			ChatHub.getInstance().sendBroadcast(
					UUID.randomUUID().toString(), friendList, "",
					type, mUrl);
			act.showConfirmDialog(act.getString(R.string.app_name),
					act.getString(R.string.success_broadcast), "Done", null,
					null, 3008, false);
		}
	}

	public void savePicture(String path, Bitmap bm) {
		File fileFolder = new File("/mnt/sdcard/DCIM/"
				+ SharedInfo.PROJECT_FOLDER_PATH + "/");
		// Creates the DCIM project folder; the target file path itself comes from the caller.
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}

		String pathFile = path.replace("file://", "");
		File file = new File(pathFile);

		try {
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(pathFile);
				bm.compress(Bitmap.CompressFormat.PNG, 10, ostream);
				ostream.close();
				scanMedia(file);
				Toast.makeText(act, "picture saved", 0).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an empty file at SavingMedia's video path, then hands the URL and path to
	 * Downloader. Its callbacks drive mProgressDialog, which must already exist. onClick creates
	 * it before starting this thread.
	 */
	public void saveVideo(String url) throws IOException {
		File fileFolder = new File("/mnt/sdcard/DCIM/"
				+ SharedInfo.PROJECT_FOLDER_PATH + "/");
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}

		// 2 = video media type
		Uri videoUri = SavingMedia
				.getOutputMediaFileUri(2);
		String pathVideo = videoUri.toString().replace("file://", "");

		final String pathFile = pathVideo;
		
		File fileVideo = new File(pathFile);
		if (!fileVideo.exists()) {
			fileVideo.createNewFile();
		}

		Downloader dl = new Downloader(new DownloadListener() {

			@Override
			public void onStartDownload(final long lengthInByte) {
				System.out.println("Start " + lengthInByte);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Max and progress are both byte counts cast to int, so the bar fills on
						// one scale.
						mProgressDialog.setMax((int) lengthInByte);
					}
				});
			}

			@Override
			public void onProgress(final long downloadedInByte) {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.setProgress((int) downloadedInByte);
					}
				});
			}

			@Override
			public void onFinishDownload() {
				// After a finished download, an existing file is sent to the media scanner.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						File file = new File(pathFile);
						if (file.exists()) {
							mProgressDialog.dismiss();
							scanMedia(file);
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						Toast.makeText(act, "download video fail", 0).show();
					}
				});
			}
		}, url, pathFile);

		dl.startDownload();

	}

	/**
	 * The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to index this one file
	 * so gallery apps can list it.
	 */
	private void scanMedia(File file) {
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		act.sendBroadcast(scanFileIntent);
	}

	private void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setItems(itemShare, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Bitmap bm = mView.getTmpBitmap();
					// 1 = image media type
					Uri cameraPath = SavingMedia
							.getOutputMediaFileUri(1);
					String camString = cameraPath.toString();
					savePicture(camString, bm);
					break;
				case 1:
					Intent intent = new Intent(act,
							CameraPhotoPreviewActivity.class);
					intent.putExtra("from_internal_camera", false);
					intent.putExtra("is_url", true);
					intent.putExtra("photo_path", mUrl);
					act.startActivity(intent);
					break;
				case 2:
					// Cleared so the picker starts with no selection. onActivityResult later
					// replaces the list with the returned one.
					listFriend.clear();
					Intent intentFind = new Intent(act,
							FindFriendActivity.class);
					intentFind.putExtra("list_friend", listFriend);
					intentFind.putExtra("typeSearch", "all");
					act.startActivityForResult(intentFind, 3007);
					break;
				}
			}
		});
		builder.create();
		builder.show();
	}
}
