/*
 * Lets the user pick chat-app friends and SMS numbers, then broadcasts one message, sticker,
 * music, TV or media item to all of them. The two recipient lists are held here and are filled
 * from picker results in onActivityResult. The chat-bar callbacks and media results all funnel
 * into sendPMList, which sends over ChatHub directly or, when SMS numbers are chosen, posts to
 * MylifeChatHttpService first. A mobile-activation check runs over HTTP before the SMS-capable
 * picker opens.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.FindFriendActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.httpservices.MobileSettingHttpService;
import com.vellelia.mylife.httpservices.MylifeChatHttpService;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.BroadcastView;

import java.util.ArrayList;
import java.util.UUID;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.londatiga.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastController extends ASCoreController implements OnChatListerner {
	
	/**
	 * Chosen in-app friends; each is addressed by getFriendId() when the broadcast goes out.
	 */
	private ArrayList<ContactData> listFriendMl;
	/**
	 * Chosen SMS recipients, addressed and deleted by getMobileIsTMV() rather than by friend id.
	 */
	private ArrayList<ContactData> listFriendSMS;
	/**
	 * Id of the entry for deleteFriend to remove; setFriendIdForDelete must set it first, because
	 * deleteFriend calls equals on it.
	 */
	private String mFriendId;
	private MylifeChatHttpService service;
	BroadcastView mView;
	MobileSettingHttpService mServiceMobileSetting;
	/**
	 * Built again on each sendPMList call and read later by that call's HTTP success callback, so
	 * a second send before the response arrives changes the recipients the first callback
	 * broadcasts to.
	 */
	String[] friendList;
	/** The uid. */
	private UUID uid;
	private String hostSticker = "http://static.example/sharemedia/mylifechat/sticker/";

	public BroadcastController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new BroadcastView(this);
		
	}

	@Override
	protected void initValue() {
		// Both lists start empty so the size checks before every send report zero recipients until
		// a picker result arrives.
		listFriendMl = new ArrayList<>();
		listFriendSMS = new ArrayList<>();
		mServiceMobileSetting = new MobileSettingHttpService();
		service = new MylifeChatHttpService();
		uid = UUID.fromString("38400000-8cf0-11bd-b23e-10b96e4ef00d");
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Gets the view.
	 *
	 * @return the broadcast view
	 */
	public BroadcastView getView() {
		return mView;
	}

	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3007 is the friend picker started from onClick and from
		// mobileActivateHandler; its result replaces both lists as a whole rather than merging
		// into them.
		if (requestCode == 3007 && resultCode == Activity.RESULT_OK) {
			listFriendMl = (ArrayList<ContactData>) data.getSerializableExtra("list_friend_ml");
			listFriendSMS = (ArrayList<ContactData>) data.getSerializableExtra("list_friend_sms");
			setAmountFriends();
			mView.setLayout(listFriendMl, listFriendSMS);
		} else if (requestCode == 3013 && resultCode == Activity.RESULT_OK) {
			// Music and TV results are sent only if some recipient is chosen; otherwise a dialog
			// asks the user to pick friends first.
			int size = listFriendMl.size() + listFriendSMS.size();
			if (size < 1) {
				fragAct.showConfirmDialog(fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.dialog_appname)
						, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_choose_friends), "OK", null, null, 0, false);
			} else {
				MusicLibraryData musicLib = new MusicLibraryData();
				musicLib = (MusicLibraryData) data.getSerializableExtra("musiclib");
				// The payload is "<cover>|||<id>"; for example cover "a.jpg" and id "42" give
				// "a.jpg|||42".
				sendPMList("music", musicLib.getThmCover()+"|||"+musicLib.getMusicId());
			}
		} else if (requestCode == 3016 && resultCode == Activity.RESULT_OK) {
			int size = listFriendMl.size() + listFriendSMS.size();
			if (size < 1) {
				fragAct.showConfirmDialog(fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.dialog_appname)
						, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_choose_friends), "OK", null, null, 0, false);
			} else {
				TVContentData tvContent = new TVContentData();
				tvContent = (TVContentData) data.getSerializableExtra("tvlib");
				sendPMList("tv", tvContent.getThumbnail()+"|||"+tvContent.getContentId());
			}
			
		}
	}
	
	/**
	 * Handles the activation check started by the bt_add_ml_friends_tmv button.
	 */
	OnHttpResponse mobileActivateHandler = new OnHttpResponse() {
		
		@Override
		public void onFail(Throwable throwable, String content) {
			SendLog.sendError("addMlFriends", "throwable : "+throwable+" , content : "+content);
			mView.setShowLoading(false);
		}
		
		@Override
		public void onComplete(String content) {
			
			try {
				JSONObject json =  new JSONObject(content);
				// The "response" field holds a JSON string, so it is parsed a second time to reach
				// "status".
				JSONObject rspObj = new JSONObject(json.getString("response"));
				switch (Integer.parseInt(rspObj.getString("status"))) {
				// A status of 1 opens the same picker as bt_add_ml_friends but in "tmv" mode,
				// passing the current lists so they stay selected.
				case 1:
					Intent inTmv = new Intent(fragAct, FindFriendActivity.class);
					inTmv.putExtra("typeSearch", "tmv");
					inTmv.putExtra("list_friend_ml", listFriendMl);
					inTmv.putExtra("list_friend_sms", listFriendSMS);
					fragAct.startActivityForResult(inTmv, 3007);
					break;
				// Any other status gets the same activation warning as unreadable JSON.
				default:
						fragAct.showConfirmDialog(fragAct.getString(R.string.app_name)
								, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_check_mobileactivate),
								"OK", "", "", 0, true);
					
						break;
				}
			} catch (JSONException e1) {
				fragAct.showConfirmDialog(fragAct.getString(R.string.app_name)
						, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_check_mobileactivate),
						"OK", "", "", 0, true);
				e1.printStackTrace();
			} finally {
				mView.setShowLoading(false);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case com.alrovio.mobile.android.mylifelite.spw.R.id.bt_add_ml_friends:
			intent = new Intent(fragAct, FindFriendActivity.class);
			intent.putExtra("typeSearch", "friendmylife");
			intent.putExtra("list_friend_ml", listFriendMl);
			intent.putExtra("list_friend_sms", listFriendSMS);
			// The result comes back through onActivityResult with code 3007.
			fragAct.startActivityForResult(intent, 3007);
			break;
			
		case com.alrovio.mobile.android.mylifelite.spw.R.id.bt_add_ml_friends_tmv:
			mView.setShowLoading(true);
			// The handler must be set before the request starts, since the reply is delivered to
			// it.
			mServiceMobileSetting.setServiceResponseHandler(mobileActivateHandler);
			mServiceMobileSetting.isMobileActivated(MainActivity.sLoginConfig.getUserId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pushes the current counts of both lists to the view.
	 */
	public void setAmountFriends() {
		mView.setAmountFriends(listFriendMl.size(), listFriendSMS.size());
	}
	
	public void setFriendIdForDelete(String friendId) {
		mFriendId = friendId;
	}
	
	public void deleteFriend() {
		int sizeFriendMyLife = listFriendMl.size();
		int sizeFriendSMS = listFriendSMS.size();
		// Only the first match is removed; the break also stops the loop before the shrunken list
		// could be indexed past its new end.
		for (int i = 0; i < sizeFriendMyLife; i ++) {
			if (mFriendId.equals(listFriendMl.get(i).getFriendId())) {
				listFriendMl.remove(i);
				break;
			}
		}
		for (int i = 0; i < sizeFriendSMS; i ++) {
			if (mFriendId.equals(listFriendSMS.get(i).getMobileIsTMV())) {
				listFriendSMS.remove(i);
				break;
			}
		}
		// Redraws the view from the lists as they are after the removal.
		mView.setLayout(listFriendMl, listFriendSMS);
	}
	
	
	/**
	 * Does nothing at all when both lists are empty; the callers check this first and show a
	 * dialog instead.
	 */
	private void sendPMList(final String type, final String msgORurl) {
		String mobileList = "";
		int sizeMl = listFriendMl.size();
		friendList = new String[sizeMl];
		int sizeSMS = listFriendSMS.size();
		if (sizeMl != 0 || sizeSMS != 0) {
			for (int i = 0; i < sizeMl; i++) {
				friendList[i] = listFriendMl.get(i).getFriendId();
			}
			// Joins the SMS numbers with commas and no trailing comma; numbers "111", "222" and
			// "333" give "111,222,333".
			for (int i = 0; i < sizeSMS; i ++){
				if (i < sizeSMS - 1) {
					mobileList += listFriendSMS.get(i).getMobileIsTMV()+",";
				} else {
					mobileList += listFriendSMS.get(i).getMobileIsTMV();
				}
			}

			mView.hideSoftKeyboard();
			mView.setShowLoading(true);
			// Used only when SMS recipients exist; a reply code of "200" also triggers the ChatHub
			// broadcast to in-app friends.
			service.setServiceResponseHandler(new OnHttpResponse() {
				
				@Override
				public void onFail(Throwable throwable, String content) {
					SendLog.sendError("sendPMList", "throwable : "+throwable+" , content : "+content);
					mView.setShowLoading(false);
					Toast.makeText(fragAct, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.err_broadcast), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(String content) {
					try {
						JSONObject json =  new JSONObject(content);
						String code = json.getString("code");
						if (code.equals("200")) {
							mView.setShowLoading(false);
							 // msgORurl is passed as both the message and the URL argument here,
							 // whatever the type.
							 ChatHub.getInstance().sendBroadcast(UUID.randomUUID().toString(),
										      				friendList, 
										      				msgORurl, 
										      				type, 
										      				msgORurl);
							// Request code 3008 tags this success dialog.
							fragAct.showConfirmDialog(fragAct.getString(R.string.app_name)
									, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.success_broadcast), "Done"
									, null, null, 3008, false);
								} else {
									mView.setShowLoading(false);
									Toast.makeText(fragAct, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.err_broadcast), 0).show();
								}
					} catch (JSONException e) {
							e.printStackTrace();
							mView.setShowLoading(false);
							Toast.makeText(fragAct, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.err_broadcast), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// With SMS recipients the HTTP service sends first and ChatHub follows in the
			// callback; with none, ChatHub sends at once and success is shown without waiting for
			// a reply.
			if (sizeSMS != 0) {
				// "message" and "sticker" go in the text argument; every other type, such as
				// "music" or "tv", carries its content in the URL argument instead.
				if (type.equalsIgnoreCase("message") || type.equalsIgnoreCase("sticker")) {
					service.send_pm_list(MainActivity.sLoginConfig.getUserId(), "",
										 mobileList, msgORurl, type, "", "",
										 MainActivity.sLoginConfig.getName());
				} else {
					service.send_pm_list(MainActivity.sLoginConfig.getUserId(), "",
										 mobileList, "", type, msgORurl, "", 
										 MainActivity.sLoginConfig.getName());
				}
			} else {
				// The same text-or-URL split decides which ChatHub argument holds the content.
				if (type.equalsIgnoreCase("message") || type.equalsIgnoreCase("sticker")) {
					ChatHub.getInstance().sendBroadcast(UUID.randomUUID().toString(),
    								  friendList, 
    								  msgORurl, 
    								  type, 
    								  "");
				} else {
					 ChatHub.getInstance().sendBroadcast(UUID.randomUUID().toString(),
      								friendList, 
      								"", 
      								type, 
      								msgORurl);
				}
				fragAct.showConfirmDialog(fragAct.getString(R.string.app_name)
						, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.success_broadcast), "Done"
						, null, null, 3008, false);
				mView.setShowLoading(false);
			}
		}

	}

	/**
	 * The play, reset, switch, PDF, call, upload, resend, delete and forward callbacks from here
	 * on have empty bodies, so these events do nothing on this screen.
	 */
	@Override
	public void onPlayMusic(String musicName, String songId) {
		
	}

	@Override
	public void onPlayTv(String typeTV, String TvId) {
		
	}

	@Override
	public void onPlayPhoto(String typePhoto, String PhotoId) {
		
	}

	@Override
	public void onPlayVideo(String typeVideo, String VideoId) {
		
	}

	@Override
	public void onSendMessage(String messageOnly, String message) {
		int size = listFriendMl.size() + listFriendSMS.size();
		if (size < 1) {
			fragAct.showConfirmDialog(fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.dialog_appname)
					, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_choose_friends), "OK", null, null, 0, false);
		} else {
			// The first argument is forwarded as the broadcast type, which sendPMList compares
			// against "message" and "sticker".
			sendPMList(messageOnly, message);
		}
	}

	@Override
	public void onSendSticker(String type, String tag) {
		int size = listFriendMl.size() + listFriendSMS.size();
		if (size < 1) {
			fragAct.showConfirmDialog(fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.dialog_appname)
					, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_choose_friends), "OK", null, null, 0, false);
		} else {
			// Build the sticker tag "<name>" from the sticker file name
			String[] messageArr = tag.split("/");
			// Keeps only the last path segment without ".png"; "stickers/set1/smile.png" becomes
			// "<smile>".
			String message = "<" + messageArr[messageArr.length-1].trim().replace(".png", "") + ">";
			sendPMList(type, message);
		}
	}

	@Override
	public void onSendMedia(String type, String mMessage, String mTitle) {
		int size = listFriendMl.size() + listFriendSMS.size();
		if (size < 1) {
			fragAct.showConfirmDialog(fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.dialog_appname)
					, fragAct.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.msg_choose_friends), "OK", null, null, 0, false);
		} else {
			String message = "";
			// For video only the part of the title before the first "|" is sent; "Trip|12|hd"
			// sends "Trip". Other types send the whole title.
			if(type.equalsIgnoreCase("video")){
				message = mTitle.split("\\|")[0];
			}else{
				message = mTitle;
			}
			sendPMList(type, message);
		}
	}

	@Override
	public void onResetMedia() {
		
	}

	@Override
	public void onSwitchChatBar() {
		
	}

	@Override
	public void onOpenPDF(String message, String pdfUrl) {
		
	}

	@Override
	public void onFreeCall() {
		
	}

	@Override
	public void onUploadImageByUri(Uri uri) {
		
	}
	@Override
	public void onResendMessage(ConversationData conversationData) {
		
	}
	@Override
	public void onDeleteMessage(ConversationData conversationData) {
	}
	@Override
	public void selectOptionForward(boolean isStart) {
	}
}
