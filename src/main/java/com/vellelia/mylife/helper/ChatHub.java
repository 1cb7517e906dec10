/*
 * Keeps one shared socket.io chat connection and mirrors its traffic into the local
 * ConversationDB. connect() first fetches a session id and server address over HTTP, then
 * connectWithIP() opens the socket with those values, and the callback stores every incoming
 * pm/gm/ack/history payload as ConversationData rows before telling the registered listener to
 * refresh. Outgoing sends, history and latest requests, broadcasts and read receipts are emitted
 * with acknowledgement callbacks that write their replies back to the same database. Messages sent
 * while offline are queued and replayed when the socket connects. setListerner() and connect()
 * must both run before any send or incoming event, because they create the queue, the listener and
 * the database.
 */
package com.vellelia.mylife.helper;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.fragments.EnjoyFragment;
import com.vellelia.mylife.fragments.FriendsFragment;
import com.vellelia.mylife.httpservices.MylifeChatHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.listener.OnSocketInputListener;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.StatusMessage;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;

import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.DeviceUtility;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHub implements StatusMessage {
	/**
	 * Created on the first getInstance() call and shared by every caller afterwards.
	 */
	private static ChatHub mChatHub;
	private static Context mContext;
	/**
	 * Created in connect(); every parse and query method below needs connect() to have run first.
	 */
	private static ConversationDB mConversationDB;
	/**
	 * Offline outgoing messages waiting for onConnect; replaced by a new empty list on each
	 * setListerner() call, so anything still queued is dropped then.
	 */
	private ArrayList<ConversationData> mConversationQues;
	/**
	 * Receives every UI notification raised by this class; it is set only through setListerner().
	 */
	private static OnSocketInputListener mListerner;
	/**
	 * Replaced by each connectWithIP() call; null until the first session response arrives, and
	 * the send methods skip emitting while it is null.
	 */
	private static SocketIO mSocketIO;

	/**
	 * The session, device and server fields are filled by the session response in connect() and
	 * read by connectWithIP(), including its retries from onError.
	 */
	private String mSessionId;
	private String mDeviceId;
	private String mChatServerIp;
	private String mChatServerPort;
	/**
	 * Room of the currently open chat, set by markRoom(); onConnect and sendStatusRead query the
	 * database by it.
	 */
	private String mCurrentRef;
	
	
	/**
	 * These four values, set by the mark methods, let onConnect rebuild the latest request for the
	 * open chat.
	 */
	private boolean mIsGroup;
	private String mUserID;
	private String mFriendID;
	private String mGroupID;
	

	/**
	 * Lazily builds the instance; there is no locking, so the first call decides the instance
	 * everyone shares.
	 */
	public static ChatHub getInstance() {
		if (mChatHub == null) {
			mChatHub = new ChatHub();
		}
		return mChatHub;
	}

	public void log(String s) {
		Log.d("chathub", s);
	}

	public void logError(Exception e) {
		e.printStackTrace();
		Log.e("chathub", String.valueOf(e.getMessage()));
	}

	/**
	 * Stores the context and opens the database, then asks the HTTP service for a session; the
	 * socket is only opened later, from onComplete, once the session and server values are known.
	 */
	public void connect(Context context) {
		log("connect");
		mContext = context;
		mConversationDB = new ConversationDB(mContext);
		MylifeChatHttpService chatSv = new MylifeChatHttpService();
		// On failure only the error and content are logged, so no socket is opened and no retry is
		// scheduled.
		chatSv.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable error, String content) {
				log("onFail error: " + error.getMessage());
				log("onFail content: " + content);
			}

			@Override
			public void onComplete(String result) {
				try {
					// A missing session_id, chat_server_ip or chat_server_port throws
					// JSONException, which is logged, and connectWithIP() is never reached.
					JSONObject json = new JSONObject(result);
					mSessionId = json.getString("session_id");
					mChatServerIp = json.getString("chat_server_ip");
					mChatServerPort = json.getString("chat_server_port");

					// Use deviceid if have, use android_id when not have
					// deviceid.
					if (DeviceUtility.getDeviceId(mContext) != null) {
						mDeviceId = DeviceUtility.getDeviceId(mContext);
					} else {
						mDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					}

					// Persists the session and server values in shared preferences under fixed
					// keys.
					SharedPrefs.setPreference(mContext, "get_session", mSessionId);
					SharedPrefs.setPreference(mContext, "chat_server_ip", mChatServerIp);
					SharedPrefs.setPreference(mContext, "chat_server_port", mChatServerPort);

					// Called only after every field it reads has been assigned above.
					connectWithIP();
				} catch (JSONException e) {	
					logError(e);
				} catch (Exception e) {
					logError(e);
				}
			}
		});
		// Without a login config no session request is sent, so the socket is never opened by this
		// call.
		if(MainActivity.sLoginConfig != null)
			chatSv.getSessionId(MainActivity.sLoginConfig.getAccessToken());
		
	}

	/**
	 * Builds a new SocketIO client from the stored host and port, adds the login user id, session
	 * id and device id as headers, and connects with ioCallBack. Any exception, including a
	 * malformed URL, is logged and leaves mSocketIO as it was set.
	 */
	public void connectWithIP() {
		log("connectWithIP");
		try {
			mSocketIO = new SocketIO("http://" + mChatServerIp + ":" + mChatServerPort);

			mSocketIO.addHeader("sso_id", MainActivity.sLoginConfig.getUserId());
			mSocketIO.addHeader("session_id", mSessionId);
			mSocketIO.addHeader("device_id", mDeviceId);
			
			mSocketIO.connect(ioCallBack);
		} catch (MalformedURLException e) {
			
			logError(e);
		}
		catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Does nothing when no socket has been created yet.
	 */
	public void reconnectSocketIO(){
		log("reconnectSocketIO");
		if(mSocketIO != null) mSocketIO.reconnect();
	}
	
	public void disconnect() {
		log("disconnect");
		if(mSocketIO != null) mSocketIO.disconnect();
	}

	/**
	 * Reports false when no socket exists yet instead of dereferencing null.
	 */
	public boolean isConnected(){
		return (mSocketIO != null)?mSocketIO.isConnected():false;
	}
	
	/**
	 * Single callback for the socket: it logs plain messages, reconnects on errors, flushes queued
	 * sends on connect, and routes named events to parsing and UI updates.
	 */
	IOCallback ioCallBack = new IOCallback() {
		@Override
		public void onMessage(JSONObject json, IOAcknowledge arg1) {
			try {
				log("onMessage json: " + json.toString(2));
			} catch (JSONException e) {
				logError(e);
			}
		}

		@Override
		public void onMessage(String data, IOAcknowledge ack) {
			log("onMessage data: " + data);
		}

		@Override
		public void onError(SocketIOException e) {
			// The old socket is disconnected before connectWithIP() replaces it, so each error
			// leads straight to a new attempt with the stored server values.
			log("onError");
			logError(e);
			SendLog.sendError("socketio on Error", "SocketIOException"+e.getMessage());
			// disconnect() previous one before start new connect.
			if (mSocketIO != null) {
				mSocketIO.disconnect();
			}
			// Start new connect
			connectWithIP();
		}
		@Override
		public void onDisconnect() {
			log("onDisconnect");
		}
		@Override
		public void onConnect() {
			log("onConnect");
			// The queue flush and the database query run on a new thread, so onConnect returns
			// without waiting for them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Send messages queued while disconnected.
					for (int i = 0; i < mConversationQues.size(); i++) {
						// Each queued message is re-sent as a group message when its action type
						// is "send_gm", passing its receiver id for both the friend and group
						// argument; the queue is cleared only after all sends.
						ASLog.d("chathub","que "+i);
						send(mConversationQues.get(i).getActionType().equals("send_gm"), mConversationQues.get(i).getMsgId(), mConversationQues.get(i).getReceiverId(), mConversationQues.get(i).getReceiverId(), mConversationQues.get(i).getMsg(), mConversationQues.get(i).getMediaType(), mConversationQues.get(i).getMediaUrl());
					}
					mConversationQues.clear();
					// Send req latest when connected.
					if (mCurrentRef!= null && mCurrentRef.length() > 0) {
						// The first row returned for the open room supplies the starting
						// timestamp, for example a stored "1500" becomes the request timestamp
						// "1499".
						ArrayList<ConversationData> cons = mConversationDB.queryByRef(mCurrentRef);
						if (cons.size() > 0) {
							sendReqLatest(mIsGroup, mUserID, mFriendID, mGroupID, ""+ (Long.parseLong(cons.get(0).getTimestamp()) - 1));
						}
					}
				}
			}).start();
		}
		@Override
		public void on(String event, IOAcknowledge ack, Object... args) {
			// The server's event is acknowledged before parsing, and args[0] is read as the
			// payload, so every event here is expected to carry at least one argument.
			ack.ack();
			log("on event: " + event);
			String jsonString = args[0].toString().trim();
			log("JSON: " + jsonString);
			// ack
			if (event.trim().equalsIgnoreCase("ack")) {
				// Delivery and read receipts update stored rows and notify the listener inside
				// parseAcknowleage.
				parseAcknowleage(jsonString);
			// pm
			} else if (event.trim().equalsIgnoreCase("pm")) {
				String currentDisplay = "com.vellelia.mylife.controllers.MainController";
				// Refresh the chat list only when the main controller is listening.
				if (mListerner.getClass().getName().equals(currentDisplay)) {
					ChatFragment.getInstance().GetChats();
				}
				// The incoming private message is stored first and notifyDataChange fires
				// afterwards, so the listener reads the new row.
				parseUnreadDataObject(jsonString);
				mListerner.notifyDataChange();
				//gm
			} else if (event.trim().equalsIgnoreCase("gm")) {
				String currentDisplay = "com.vellelia.mylife.controllers.MainController";
				// Refresh the group list only when the main controller is listening.
				if (mListerner.getClass().getName().equals(currentDisplay)) {
					ChatFragment.getInstance().GetGroups();
				}
				parseUnreadDataObject(jsonString);
				mListerner.notifyDataChange();
				//friend request
			} else if(event.trim().equalsIgnoreCase("friend_request")){
				// Friend request and response events carry no parsing here; they only trigger a
				// refresh in FriendsFragment.
				FriendsFragment.getInstance().updateFriendRequestList();
			
				//friend response
			} else if (event.trim()
					.equalsIgnoreCase("friend_response")) {
				FriendsFragment.getInstance().updateContactList();
			
				
			//notification	
			}else if(event.trim().equalsIgnoreCase("notification")){
				try {
					// Only the action field is read; ban_user reloads the group info with true and
					// unban_user with false when EnjoyFragment is visible, and otherwise
					// FriendsFragment reconnects its group instead. Any other action is ignored.
					JSONObject jsonObj = new JSONObject(jsonString);
					String action = ChatParser.getString(jsonObj, "action");
					
					if (action.equals("ban_user")){ 
						if(EnjoyFragment.getInstance().isVisible()){
							EnjoyFragment.getInstance().getGroupInfo(true);
						}else{
							FriendsFragment.getInstance().getGroupIdConnect();
						}
					}else if(action.equals("unban_user")){
						if(EnjoyFragment.getInstance().isVisible()){
							EnjoyFragment.getInstance().getGroupInfo(false);
						}else{
							FriendsFragment.getInstance().getGroupIdConnect();
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds the room key used by the server. Private ids are compared as integers, so the order
	 * is numeric: ids "10" and "9" give "pm|9-10", not "pm|10-9". Non-numeric user ids make
	 * Integer.parseInt throw NumberFormatException.
	 */
	public String genRef(boolean isGroup, String userId, String friendId,
			String groupId) {
		if (isGroup) {
			// Use "gm" when group message
			// Use "pm" when private message
			return "gm|" + groupId;
		} else {
			if (Integer.parseInt(userId) < Integer.parseInt(friendId)) {
				// Lower userId
				return "pm|" + userId + "-" + friendId;
			} else {
				// Lower friendId
				return "pm|" + friendId + "-" + userId;
			}
		}
	}

	
	// ref format: pm|a-b for private messages (lower id first), gm|id for group messages.
	public void markRoom(String ref){
		// Callers must set this before onConnect or sendStatusRead need it; an empty or null value
		// skips the latest request on connect.
		mCurrentRef = ref;
	}
	
	
	/**
	 * markUserId, markFriendId, markGroupId and markIsGroup only store values; nothing is sent
	 * until onConnect reads them.
	 */
	public void markUserId(String user ){
		mUserID = user;
	}
	public void markFriendId(String friend){
		mFriendID = friend;
	}
	
	public void markGroupId(String group){
		mGroupID = group;
	}
	public void markIsGroup(boolean isgroup){
		mIsGroup = isgroup;
	}
	
	/**
	 * Registers the listener and starts a fresh offline queue; it must run before send() or any
	 * socket event, because both use these fields.
	 */
	public void setListerner(OnSocketInputListener onSocketInputListener) {
		log("setListerner");
		mListerner = onSocketInputListener;
		mConversationQues = new ArrayList<ConversationData>();
		
	}

	/**
	 * Emits "latest" for the room built by genRef; a blank timestamp is left out of the request.
	 * The acknowledgement parses the reply as a JSON array, stores each item as a history row and
	 * then calls notifyDataChange once; an empty reply does nothing.
	 */
	public void sendReqLatest(boolean isGroup, String userId, String friendId,
			String groupId, String timestamp) {
		log("sendReqlatest");
		String ref = genRef(isGroup, userId, friendId, groupId);
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("ref", ref);
			if (timestamp.trim().length() != 0)
				dataObj.put("timestamp", timestamp);
		} catch (JSONException e) {
			logError(e);
		}

		// A reply that is not a JSON array, or any item that fails to parse as an object, stops
		// the loop; rows already stored stay, and notifyDataChange is skipped.
		IOAcknowledge ack = new IOAcknowledge() {
			@Override
			public void ack(Object... args) {
				if (args.length > 0) {
					if (args[0].toString().length() != 0) {
						try {
							JSONArray jarr = new JSONArray(args[0].toString());
							for (int j = 0; j < jarr.length(); j++) {
								JSONObject jsonObjHis = jarr.getJSONObject(j);

								parseUnreadDataObjectHistoryReadMsg(jsonObjHis);
							}
							mListerner.notifyDataChange();
						} catch (JSONException e) {
							logError(e);
						}
					}
				}
			}
		};
		if (mSocketIO != null) {
			mSocketIO.emit("latest", ack, dataObj);
		}
	}

	/**
	 * Same request shape as sendReqLatest but on the "history" event; here the listener's
	 * onInputHistory runs both after storing items and when the reply is an empty string, so the
	 * caller learns when paging has finished.
	 */
	public void sendReqHistory(boolean isGroup, String userId, String friendId,
			String groupId, String timestamp) {
		log("sendReqHistory");
		String ref = genRef(isGroup, userId, friendId, groupId);
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("ref", ref);
			if (timestamp.trim().length() != 0)
				dataObj.put("timestamp", timestamp);
		} catch (JSONException e) {
			logError(e);
		}

		IOAcknowledge ack = new IOAcknowledge() {
			@Override
			public void ack(Object... args) {
				if (args.length > 0) {
					if (args[0].toString().length() != 0) {
						try {
							JSONArray jarr = new JSONArray(args[0].toString());
							for (int j = 0; j < jarr.length(); j++) {
								JSONObject jsonObjHis = jarr.getJSONObject(j);
								parseUnreadDataObjectHistoryReadMsg(jsonObjHis);
							}
							mListerner.onInputHistory();
						} catch (JSONException e) {
							logError(e);
						}
					} else {
						mListerner.onInputHistory();
					}
				}
			}
		};
		if (mSocketIO != null) {
			mSocketIO.emit("history", ack, dataObj);
		}
	}

	/**
	 * Sends one message to several receivers; the acknowledgement's "meta" object is handed to
	 * parseSendBroadcastDataObject, which stores one row per receiver.
	 */
	public void sendBroadcast(String msgId, String[] receiversId, String msg,
			String mediaType, String mediaUrl) {
		log("sendBroadcast");
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("msg_id", msgId);
			JSONArray jRecArr = new JSONArray();
			for (int i = 0; i < receiversId.length; i++) {
				jRecArr.put(receiversId[i]);
			}
			dataObj.put("receivers", jRecArr);

			dataObj.put("msg", msg);
			dataObj.put("media_type", mediaType);
			dataObj.put("media_url", mediaUrl);
		} catch (JSONException e) {
			logError(e);
		}

		IOAcknowledge ack = new IOAcknowledge() {
			@Override
			public void ack(Object... args) {
				if (args.length > 0) {
					try {
						JSONObject jobmeta = new JSONObject(args[0].toString())
								.getJSONObject("meta");
						parseSendBroadcastDataObject(jobmeta);
					} catch (JSONException e) {
						logError(e);
					}
				}
			}
		};
		if (mSocketIO != null) {
			mSocketIO.emit("broadcast", ack, dataObj);
		}
	}

	/**
	 * Sends a read receipt on the "ack" event. msg is a comma-separated list of message ids, each
	 * becoming an entry with status "read", for example "11,12" gives two entries.
	 */
	public void sendStatusRead(boolean isGroup, String msg, String userId,
			String friendId, String groupId) {
		log("sendStatusRead");
		String ref = genRef(isGroup, userId, friendId, groupId);
		JSONObject dataObj = new JSONObject();
		String[] msgs = msg.split(",");
		try {
			dataObj.put("ref", ref);
			JSONArray jRecArr = new JSONArray();
			for (int i = 0; i < msgs.length; i++) {
				JSONObject jobMsgId = new JSONObject();
				jobMsgId.put("msg_id", msgs[i]);
				jobMsgId.put("status", "read");
				jRecArr.put(jobMsgId);
			}
			dataObj.put("messages", jRecArr);
		} catch (JSONException e) {
			logError(e);
		}

		IOAcknowledge ack = new IOAcknowledge() {
			@Override
			public void ack(Object... args) {
				// A reply with code "200" marks matching rows as read, but the rows are looked up
				// by mCurrentRef, the open room, not by the ref built from this call's arguments.
				log("sendStatusReadPM ack: " + args[0].toString());
				try {
					JSONObject jsonObj = new JSONObject(args[0].toString());
					String code = jsonObj.getString("code");
					if (code.trim().equalsIgnoreCase("200")) {
						// Mark the messages of this receipt as read.
						ArrayList<ConversationData> cons = mConversationDB.queryByRef(mCurrentRef);
						for (ConversationData c : cons) {
							// A leading comma plus comma-wrapped ids keeps prefix ids apart: for
							// msg "11,12,13", id 12 matches ",12," while id 1 does not match
							// ",1,".
							if (!("," + msg).contains("," + c.getMsgId() + ",")) continue;
							c.setStatus("R");
							mConversationDB.updateConversation(c);
						}
					}
				} catch (JSONException e) {
					logError(e);
				}
			}
		};
		if (mSocketIO != null) {
			mSocketIO.emit("ack", ack, dataObj);
		}
	}
	

	
	/**
	 * Emits a private ("pm") or group ("gm") message when connected, with an acknowledgement that
	 * does nothing. Otherwise it saves the message as an outgoing row and queues it for onConnect
	 * to replay.
	 */
	public void send(boolean isGroup, final String msgId, String friendId, String groupId,
			final String msg, final String mediaType,
			final String mediaUrl) {
		log("send");
		String event = "pm";
		String refRoom = "";
		if (isGroup) {
			event = "gm";
			refRoom = groupId;
		} else {
			// The offline room key puts the lower numeric id first and joins with a comma, for
			// example user 42 and friend 7 give "7,42", which matches the format stored by the
			// parse methods.
			if ((Integer.parseInt(MainActivity.sLoginConfig.getUserId())) > (Integer
					.parseInt(friendId))) {
				refRoom = friendId + "," + MainActivity.sLoginConfig.getUserId();
			} else {
				refRoom = MainActivity.sLoginConfig.getUserId() + "," + friendId;
			}
		}
		
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("msg_id", msgId);
			if (isGroup) {
				dataObj.put("group_id", groupId);
			} else {
				dataObj.put("receiver_id", friendId);
			}
			dataObj.put("msg", msg);
			dataObj.put("media_type", mediaType);
			dataObj.put("media_url", mediaUrl);
		} catch (JSONException e) {
			logError(e);
		}
		
		IOAcknowledge ack = new IOAcknowledge() {	
			@Override
			public void ack(Object... args) {
				
			}
		};
		
		// Both a null socket and a disconnected one route the message to the offline queue.
		if (mSocketIO != null && isConnected()) {
			//chat on connect
			mSocketIO.emit(event, ack, dataObj);
			
		} else {
			//chat on disconnect: queue the message until reconnected
			ConversationData conversation = new ConversationData(
					msgId,
					"send_"+event,
					MainActivity.sLoginConfig.getUserId(),
					"",
					"",
					isGroup ? groupId : friendId,
					"",
					"",
					"",
					"" + System.currentTimeMillis(),
					"S",
					"",
					msg,
					mediaType,
					mediaUrl,
					"",
					2,
					"U",
					refRoom,
					false,
					0,false);
			// The row is also written to the database and the listener notified, so the message
			// shows at once as sent ("S"), status "U", with send time taken from the device clock.
			mConversationQues.add(conversation);
			mConversationDB.updateConversation(conversation);
			mListerner.notifyDataChange();
		}
	}

	/**
	 * Applies a receipt list to stored messages. Each message id is looked up locally; every
	 * matching row gets the read count from its delivery_status and status "R" when at least one
	 * receiver read it, otherwise "U". An id with no local row triggers notifyUpdateMsgLoss for
	 * that id.
	 */
	public void parseAcknowleage(String jsonString) {
		int countUnread = 0;
		try {
			JSONObject jOb = new JSONObject(jsonString);
			// The messages field is read as text and then parsed as an array; a parse failure
			// anywhere ends the loop, and rows already updated stay updated.
			JSONArray jArr = new JSONArray(jOb.getString("messages"));
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jMsg = jArr.getJSONObject(i);
				String msgId = jMsg.getString("msg_id");
				ArrayList<ConversationData> tmpListFromDB = mConversationDB.query("msg_id=?", new String[] { msgId });
				Collections.sort(tmpListFromDB, new ConversationComparator());
				if (tmpListFromDB.size() > 0) {
					for (ConversationData con : tmpListFromDB) {
						// The read count depends only on jMsg, so every matching row of the same
						// id gets the same value.
						int readAmount = getStatusRead(jMsg);
						if (readAmount > 0) {
							con.setStatus("R");
						} else {
							con.setStatus("U");
						}
						con.setReadAmount(readAmount);
						mConversationDB.updateConversation(con);
						countUnread++;
					}
				
				} else {
					// msg lost
					mListerner.notifyUpdateMsgLoss();
				}
			}
		} catch (JSONException e) {
			logError(e);
		}
		// countUnread counts updated rows, not unread ones; notifyUpdateStatus fires once after
		// the loop if any row changed.
		if (countUnread > 0) {
			mListerner.notifyUpdateStatus();
		}
	}

	/**
	 * Turns a live pm or gm payload into a stored ConversationData row. Fields read with getString
	 * are required, and a missing one throws JSONException, so the whole message is logged and not
	 * stored; fields read through ChatParser are looked up with ChatParser.getString instead.
	 */
	public void parseUnreadDataObject(String respone) {
		try {
			JSONObject jsonObjUnread = new JSONObject(respone);
			String actionType = jsonObjUnread.getString("action_type");
			String msgId = jsonObjUnread.getString("msg_id");
			String senderId = jsonObjUnread.getString("sender_id");
			String senderType = jsonObjUnread.getString("sender_type");
			String senderDisplayname = jsonObjUnread.getString("sender_displayname");
			String receiverId = ChatParser.getString(jsonObjUnread, "receiver_id");
			String receiverType = ChatParser.getString(jsonObjUnread, "receiver_type");
			String receiverDisplayname = ChatParser.getString(jsonObjUnread, "receiver_displayname");
			String datetime = jsonObjUnread.getString("datetime");
			String time = ChatParser.getString(jsonObjUnread, "timestamp");
			// Received msg (friend send to user)
			String type = "R";
			// Sent msg (user send to friend)
			if(MainActivity.sLoginConfig.getUserId().trim().equalsIgnoreCase(senderId)){
				// The row is marked sent ("S") when the sender matches the trimmed login user id,
				// ignoring case, and received ("R") otherwise.
				type = "S";
			}
			String subject = jsonObjUnread.getString("subject");
			String msg = jsonObjUnread.getString("msg");
			String mediaType = ChatParser.getString(jsonObjUnread, "media_type");
			// A blank media type is stored as "text".
			if (mediaType.toString().trim().length() == 0) {
				mediaType = "text";
			}
			String mediaUrl = ChatParser.getString(jsonObjUnread, "media_url");
			// Message status is 3 except for a sticker with an empty media URL, which gets 2.
			int msgStatus = 3;
			if(mediaType.trim().equalsIgnoreCase("sticker") && mediaUrl.trim().length() == 0){
				msgStatus = 2;
			}
			
			String channel = jsonObjUnread.getString("channel");
			String ref = jsonObjUnread.getString("ref");
			// The server ref is reduced to the local room format, for example "pm|7-42" becomes
			// "7,42" and "gm|15" becomes "15".
			String reformRef = ref.replace("pm|", "").replace("gm|", "").replace("-", ",");
			// The result of getStatusAck is not stored; only the read count decides the status.
			getStatusAck(jsonObjUnread);
			// For example delivery_status entries with statuses "read" and "received" give
			// readAmount 1 and status "R"; no delivery_status gives 0 and "U".
			int readAmount = getStatusRead(jsonObjUnread);
			String status = "U";
			if(readAmount > 0){
				status = "R";
			}

			ConversationData conversation = new ConversationData(
					msgId, 
					actionType, 
					senderId, 
					senderType, 
					senderDisplayname, 
					receiverId, 
					receiverType, 
					receiverDisplayname, 
					datetime, 
					time, 
					type, 
					subject, 
					msg, 
					mediaType, 
					mediaUrl, 
					channel,
					msgStatus,
					status, 
					reformRef,
					false,
					readAmount,
					false);
			mConversationDB.updateConversation(conversation);
		} catch (JSONException e) {
			logError(e);
		}
	}

	/**
	 * History and latest replies are stored through here. It follows parseUnreadDataObject, except
	 * that the message status is always 3.
	 */
	public void parseUnreadDataObjectHistoryReadMsg(JSONObject jsonObjHis) {
		try {
			String actionType = jsonObjHis.getString("action_type");
			String msgId = jsonObjHis.getString("msg_id");
			String senderId = jsonObjHis.getString("sender_id");
			String senderType = jsonObjHis.getString("sender_type");
			String senderDisplayname = jsonObjHis.getString("sender_displayname");
			String receiverId = ChatParser.getString(jsonObjHis, "receiver_id");
			String receiverType = ChatParser.getString(jsonObjHis, "receiver_type");
			String receiverDisplayname = ChatParser.getString(jsonObjHis, "receiver_displayname");
			String datetime = jsonObjHis.getString("datetime");
			String time = ChatParser.getString(jsonObjHis, "timestamp");
			// The value is discarded, but a missing "type" field still throws and drops the whole
			// item.
			jsonObjHis.getString("type");
			String type;
			
			if(MainActivity.sLoginConfig.getUserId().trim().equalsIgnoreCase(senderId)){
				type = "S";
			}else{
				type = "R";
			}
			
			String subject = jsonObjHis.getString("subject");
			String msg = jsonObjHis.getString("msg");
			String mediaType = ChatParser.getString(jsonObjHis, "media_type");
			if (mediaType.toString().trim().length() == 0) {
				mediaType = "text";
			}
			String mediaUrl = ChatParser.getString(jsonObjHis, "media_url");
			String channel = jsonObjHis.getString("channel");
			String ref = jsonObjHis.getString("ref");
			String reformRef = ref.replace("pm|", "").replace("gm|", "").replace("-", ",");
			getStatusAck(jsonObjHis);
			int readAmount = getStatusRead(jsonObjHis);
			String status = "U";
			if(readAmount > 0){
				status = "R";
			}

			ConversationData conversation = new ConversationData(
					msgId, 
					actionType, 
					senderId, 
					senderType, 
					senderDisplayname, 
					receiverId, 
					receiverType, 
					receiverDisplayname, 
					datetime, 
					time, 
					type, 
					subject, 
					msg, 
					mediaType, 
					mediaUrl, 
					channel,
					3,
					status, 
					reformRef,
					false,
					readAmount, 
					false);
			mConversationDB.updateConversation(conversation);
		} catch (JSONException e) {
			logError(e);
		}
	}

	/**
	 * Stores one row per receiver for an acknowledged broadcast, all sharing the same message id
	 * and content.
	 */
	public void parseSendBroadcastDataObject(JSONObject jsonObjUnread) {
		log("parseSendBroadcastDataObject");
		try {
			String actionType = jsonObjUnread.getString("action_type");
			log("actionType: " + actionType);
			String msgId = jsonObjUnread.getString("msg_id");
			String senderId = jsonObjUnread.getString("sender_id");
			String senderType = jsonObjUnread.getString("sender_type");
			String senderDisplayname = jsonObjUnread.getString("sender_displayname");
			String datetime = jsonObjUnread.getString("datetime");
			String time = ChatParser.getString(jsonObjUnread, "timestamp");
			// Unlike the pm and gm parsers, the sent or received type here is taken straight from
			// the server field.
			String type = jsonObjUnread.getString("type");
			String subject = jsonObjUnread.getString("subject");
			String msg = jsonObjUnread.getString("msg");
			String mediaType = ChatParser.getString(jsonObjUnread, "media_type");
			if (mediaType.toString().trim().length() == 0) {
				mediaType = "text";
			}
			String mediaUrl = ChatParser.getString(jsonObjUnread, "media_url");
			String channel = jsonObjUnread.getString("channel");
			getStatusAck(jsonObjUnread);
			int readAmount = getStatusRead(jsonObjUnread);
			String status = "U";
			if(readAmount > 0){
				status = "R";
			}
			
			// receivers and receivers_displayname are read by the same index, so a shorter name
			// array throws JSONException partway, leaving earlier receivers' rows stored.
			JSONArray resId = jsonObjUnread.getJSONArray("receivers");
			JSONArray resName = jsonObjUnread.getJSONArray("receivers_displayname");

			for (int i = 0; i < resId.length(); i++) {
				String resIdstring = resId.get(i).toString();
				String resNamestring = resName.get(i).toString();
				
				// The room is built as a private ref between sender and receiver, then reduced to
				// local form, for example sender 42 and receiver 7 give "7,42".
				String reformRef = genRef(false, senderId, resIdstring, "");

				ConversationData conversation = new ConversationData(
						msgId, 
						actionType, 
						senderId, 
						senderType, 
						senderDisplayname, 
						resIdstring, 
						"", 
						resNamestring, 
						datetime, 
						time, 
						type, 
						subject, 
						msg, 
						mediaType, 
						mediaUrl, 
						channel,
						3,
						status, 
						reformRef.replace("pm|", "").replace("gm|", "").replace("-", ","),
						false,
						readAmount, 
						false);
				mConversationDB.updateConversation(conversation);
			}
		} catch (JSONException e) {
			logError(e);
		}
	}

	// "R" when the current user is listed as a receiver with status "received".
	public String getStatusAck(JSONObject json) {
		// Defaults to "U" when delivery_status is absent, empty or has no matching entry.
		String statusAck = "U";
		try {
			// An entry lacking status or receiver_id throws, is logged, and the method returns
			// "U".
			if (json.has("delivery_status")) {
				JSONArray jarr = json.getJSONArray("delivery_status");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobDeliver = jarr.getJSONObject(i);
					if (jobDeliver.get("status").toString().trim().equalsIgnoreCase("received") &&
							jobDeliver.get("receiver_id").toString().trim().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
						statusAck = "R";
						break;
					}
				}
			}
		} catch (JSONException e) {
			logError(e);
		}
		return statusAck;
	}

	// Count amount of receiver that read.
	public int getStatusRead(JSONObject json) {
		// Counts every delivery entry whose status equals "read" ignoring case, whoever the
		// receiver is; unlike getStatusAck the status is not trimmed.
		int readAmount = 0;
		try {
			if (json.has("delivery_status")) {
				JSONArray jarr = json.getJSONArray("delivery_status");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobDeliver = jarr.getJSONObject(i);
					// For example statuses "read", "READ" and "received" give 2; an entry without
					// status throws, is logged, and the count so far is returned.
					if (jobDeliver.get("status").toString().equalsIgnoreCase("read")) {
						readAmount++;
					}
				}
			}
		} catch (JSONException e) {
			logError(e);
		}
		return readAmount;
	}
}
