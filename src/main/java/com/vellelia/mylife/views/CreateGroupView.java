/*
 * Builds the screen for creating or editing a group chat and lets a controller drive it.
 * initLayout sets the content view and looks up every widget, and initValue sends their clicks and
 * the name field's text changes to the controller; all the other methods use those fields, so
 * initLayout must run first. The controller then pushes data back through setLayout, the counter
 * setters and the photo and title setters. setLayout makes one row per contact, and a long press
 * on a row stores that contact's key in the controller and opens a confirm dialog, which makes the
 * controller the owner of the delete flow.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.controllers.CreateGroupController;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.FlowLayout;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class CreateGroupView extends ASCoreView implements ProjectDirectory {
	private EditText etGroupChatDisplayName;
	private ImageView ivGroupChatDisplayPicture;
	private ImageView ivDisplaySize;
	private TextView tvGroupChatNameAmount;
	private TextView tvGroupChatMlFriendsAmount;
	private TextView tvGroupChatSmsFriendsAmount;
	private Button btAddFriendTmv;
	private Button btAddFriendMl;
	private Button btEditImage;
	private ASButton btSave;
	private ASButton btClearHistory;
	private ASButton btLeaveGroup;
	private FlowLayout flowLayoutFriends;
	private FlowLayout flowLayoutFriendsTmv;
	private TextView tvFriendsAmount;
	private TextView tvTitle;

	public CreateGroupView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// The content view has to be set before the findViewById lookups below, or each of them
		// returns null and the later setters throw.
		act.setContentView(R.layout.create_group);
		etGroupChatDisplayName = (EditText) act.findViewById(R.id.et_group_chat_display_name);
		ivGroupChatDisplayPicture = (ImageView) act.findViewById(R.id.iv_group_chat_display_picture);
		tvGroupChatNameAmount = (TextView) act.findViewById(R.id.tv_group_chat_name_amount);
		tvGroupChatMlFriendsAmount = (TextView) act.findViewById(R.id.tv_group_chat_ml_friends_amount);
		tvGroupChatSmsFriendsAmount = (TextView) act.findViewById(R.id.tv_group_chat_sms_friends_amount);
		btSave = (ASButton) act.findViewById(R.id.bt_save);
		btEditImage = (Button) act.findViewById(R.id.bt_edit_image);
		
		btAddFriendMl = (Button)act.findViewById(R.id.bt_add_ml_friends);
		btAddFriendTmv = (Button)act.findViewById(R.id.bt_add_ml_friends_tmv);
		flowLayoutFriends = (FlowLayout) act.findViewById(R.id.flow_layout_friends);
		flowLayoutFriendsTmv = (FlowLayout) act.findViewById(R.id.flow_layout_friends_tmv);
		
		tvTitle = (TextView) act.findViewById(R.id.tv_nav_title);
		btClearHistory = (ASButton) act.findViewById(R.id.bt_clear_history);
		btLeaveGroup = (ASButton) act.findViewById(R.id.bt_leave_group);
		tvFriendsAmount = (TextView) act.findViewById(R.id.tv_friends_amount);
		ivDisplaySize = (ImageView) act.findViewById(R.id.iv_display_size);
		// A theme value of 2 picks the alternate group image; 0 and every other value fall back to
		// the default drawable.
		if(SharedInfo.THEME_APPLIED == 0){
			ivDisplaySize.setImageResource(R.drawable.group_image);
		}
		else if(SharedInfo.THEME_APPLIED == 2) {
			ivDisplaySize.setImageResource(R.drawable.group_image_tu2);
		}
		else{
			 ivDisplaySize.setImageResource(R.drawable.group_image);
		}
		
		RelativeLayout smsLayout = (RelativeLayout) act.findViewById(R.id.group_chat_sms_friend_layout);
		// The SMS summary row, its add button and its row container are shown or hidden together,
		// so the SMS part of the screen never appears half visible.
		if (SharedInfo.HIDE_SMS) {
			smsLayout.setVisibility(View.GONE);
			btAddFriendTmv.setVisibility(View.GONE);
			flowLayoutFriendsTmv.setVisibility(View.GONE);
		}else{
			smsLayout.setVisibility(View.VISIBLE);
			btAddFriendTmv.setVisibility(View.VISIBLE);
			flowLayoutFriendsTmv.setVisibility(View.VISIBLE);
		}
		
		// The counters start at zero until the controller reports the real list sizes.
		setAmountFriend(0, 0);
		
	}

	@Override
	protected void initValue() {
		// One listener takes every click, so the controller must tell the sources apart by view
		// id.
		btAddFriendMl.setOnClickListener(controller);
		btAddFriendTmv.setOnClickListener(controller);

		etGroupChatDisplayName.setOnClickListener(controller);
		ivGroupChatDisplayPicture.setOnClickListener(controller);
		tvGroupChatNameAmount.setOnClickListener(controller);
		tvGroupChatMlFriendsAmount.setOnClickListener(controller);
		tvGroupChatSmsFriendsAmount.setOnClickListener(controller);

		btSave.setOnClickListener(controller);
		btEditImage.setOnClickListener(controller);
		
		btClearHistory.setOnClickListener(controller);
		btLeaveGroup.setOnClickListener(controller);
		// The cast needs the controller to implement TextWatcher as well; if it doesn't, a
		// ClassCastException is thrown here.
		etGroupChatDisplayName.addTextChangedListener((TextWatcher) controller);

	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Leading and trailing blanks are trimmed, so a name of only spaces comes back as an empty
	 * string.
	 */
	public String getGroupName() {
		return etGroupChatDisplayName.getText().toString().trim();
	}

	public EditText getEditTextGroupName(){
		return etGroupChatDisplayName;
	}
	/**
	 * Both containers are emptied before they are refilled, so calling this again after the lists
	 * change replaces the rows and does not add duplicates. Each row is inflated without a parent
	 * and attached afterwards. Null lists throw at size(). For example, two app contacts and one
	 * SMS contact give two rows in flowLayoutFriends and one in flowLayoutFriendsTmv.
	 */
	public void setLayout(ArrayList<ContactData> listFriendMl,ArrayList<ContactData> listFriendSMS){
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int sizeMl = listFriendMl.size();
		int sizeSMS = listFriendSMS.size();
		flowLayoutFriends.removeAllViews();
		for (int i = 0; i < sizeMl; i++) {
			View row = inflater.inflate(R.layout.item_friend, null);
			ItemFriendMyLife item = new ItemFriendMyLife(row);
			item.init(listFriendMl.get(i));
			
			flowLayoutFriends.addView(row);
		}
		flowLayoutFriendsTmv.removeAllViews();
		for (int i = 0; i < sizeSMS; i++) {
			View row = inflater.inflate(R.layout.item_friend, null);
			ItemFriendTMV itemTMV = new ItemFriendTMV(row);
			itemTMV.init(listFriendSMS.get(i));
			
			flowLayoutFriendsTmv.addView(row);
		}
	}
	
	public void setGroupPhoto(String path) {
		File imgFile = new  File(path);
		// If the file is missing, the current picture is left as it is; if the file exists but
		// can't be decoded, decodeFile returns null and the picture is cleared.
		if(imgFile.exists()){
			Bitmap displayBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			ivGroupChatDisplayPicture.setImageBitmap(displayBitmap);
		}
    }
	
	public void setCoverGroup(String coverGroupUrl){
		// default_group is passed as the fallback drawable for the cover.
		ImageHelper.loadImage(act, coverGroupUrl, R.drawable.default_group, ivGroupChatDisplayPicture);
	}

    public void setTitle(String title){
    	tvTitle.setText(title);
    }
    public void hideButtonClearAndLeave(){
    	btClearHistory.setVisibility(View.GONE);
    	btLeaveGroup.setVisibility(View.GONE);
    }
    
	public void setGroupNameAmount(int length) {
		// The length is placed into the chat_groupname_amount format string.
		tvGroupChatNameAmount.setText(String.format(act.getString(R.string.chat_groupname_amount), length));
	}

	public void setFriendsAmount(String length) {
		// A SPAWN_ID of 5 picks a different format string; any other value uses
		// chat_friends_amount.
		if(SharedInfo.SPAWN_ID == 5)
			tvFriendsAmount.setText(String.format(act.getString(R.string.chat_friends_amount_puenkru), length));
		else
			tvFriendsAmount.setText(String.format(act.getString(R.string.chat_friends_amount), length));
	}
	
	public void setAmountFriend(int lengthML,int lengthSMS) {
		tvGroupChatMlFriendsAmount.setText(String.format(act.getString(R.string.chat_ml_friend_amount), lengthML));
		// lengthSMS is turned into a String before formatting, while lengthML stays an int, so the
		// SMS resource needs a %s placeholder where the other needs a numeric one; a mismatch
		// makes String.format throw.
		tvGroupChatSmsFriendsAmount.setText(String.format(act.getString(R.string.chat_ml_friend_sms_amount), lengthSMS+""));
	}
	
	/**
	 * Wraps one inflated row for a contact in the first list and looks up its label view only when
	 * it is first needed.
	 */
	class ItemFriendMyLife {
		private View row = null;
		private TextView tvDisplayName = null;
		public ItemFriendMyLife(View row) {
			this.row = row;
		}
		public void init(final ContactData contact) {
			// A display name equal to the literal text "null" is shown as the unknown label. Both
			// cases are padded with two spaces on each side.
			if(contact.getDisplayName().equals("null")){
				getDisplayName().setText("  " + act.getString(R.string.unknow)+ "  ");
			}else{
				getDisplayName().setText("  " + contact.getDisplayName() + "  ");
			}
			
			getDisplayName().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// ask to confirm removing this friend, unless it is the logged-in user
					if (!MainActivity.sLoginConfig.getUserId().equalsIgnoreCase(contact.getFriendId())) {
						// The friend id is stored in the controller before the dialog opens, so
						// the confirm handler knows which contact to remove. Rows for the
						// logged-in user skip all of this, since the ids are compared ignoring
						// case.
						String msg = String.format(act.getString(R.string.chat_msg_confirm_del), contact.getDisplayName());
						((CreateGroupController) controller).setFriendIdForDelete(contact.getFriendId());
						act.showConfirmDialog(act.getString(R.string.dialog_appname), msg, act.getString(R.string.button_ok), act.getString(R.string.button_cancel), "", 4000, true);
					}
					// Returning false leaves the long press unconsumed, so any further handling of
					// it is not suppressed.
					return false;
				}
			});
			
		}
		/**
		 * The label lookup is cached after the first call, which saves repeated findViewById
		 * searches.
		 */
		private TextView getDisplayName() {
			if (tvDisplayName == null)
				tvDisplayName = (TextView) row.findViewById(R.id.tv_displayname);
			return tvDisplayName;
		}

	}
	
	/**
	 * Same row wrapper as above, for the SMS contact list.
	 */
	class ItemFriendTMV {
		private View row = null;
		private TextView tvDisplayName = null;
		public ItemFriendTMV(View row) {
			this.row = row;
		}
		public void init(final ContactData contact) {
			// The label shows the friend id when it is non-empty and otherwise shows
			// getMobileIsTMV, with only leading padding.
			if (contact.getFriendId().length() > 0) {
				getDisplayName().setText("  " + contact.getFriendId());
			} else {
				getDisplayName().setText("  " + contact.getMobileIsTMV());
			}
			getDisplayName().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// ask to confirm removing this contact, unless it is the logged-in user
					if (!MainActivity.sLoginConfig.getUserId().equalsIgnoreCase(contact.getFriendId())) {
						// Unlike the first list, the key stored for deletion here is
						// getMobileIsTMV rather than the friend id, so the controller has to read
						// the stored key according to which list the row came from. The self-check
						// still uses the friend id.
						String msg = String.format(act.getString(R.string.chat_msg_confirm_del), contact.getDisplayName());
						((CreateGroupController) controller).setFriendIdForDelete(contact.getMobileIsTMV());
						act.showConfirmDialog(act.getString(R.string.dialog_appname), msg, act.getString(R.string.button_ok), act.getString(R.string.button_cancel), "", 4000, true);
					}
					return false;
				}
			});
		}
		
		private TextView getDisplayName() {
			if (tvDisplayName == null) {
				tvDisplayName = (TextView) row.findViewById(R.id.tv_displayname);
			}
			return tvDisplayName;
		}

	}
}
