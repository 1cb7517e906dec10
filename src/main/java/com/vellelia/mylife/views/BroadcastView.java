/*
 * Builds the broadcast screen: two chip layouts of recipients, one for in-app friends and one for
 * SMS contacts, with count labels and add buttons, plus a chat fragment hosted at the bottom. The
 * controller is used as click listener, cast to OnChatListerner for outgoing messages and to
 * BroadcastController for deletions, so it must implement both. The controller fills the screen
 * through setAmountFriends and setLayout, and shows progress through setShowLoading. Long-pressing
 * a chip records that recipient on the controller and opens a confirm dialog. SharedInfo.HIDE_SMS
 * decides whether the SMS section is shown at all.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.controllers.BroadcastController;
import com.vellelia.mylife.fragments.BroadcastChatFragment;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnPagerItemClickedListener;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASRelativeLayout;
import com.vellelia.mylife.widgets.FlowLayout;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class BroadcastView extends ASCoreFragmentView {

	private FlowLayout flowLayoutFriends;
	private FlowLayout flowLayoutFriendsTmv;

	private TextView tvMlFriendsAmount;
	private TextView tvSMSFriendsAmount;
	private ASButton btAddMlFriends;
	private ASButton btAddSMSFriends;
	private BroadcastChatFragment fragEmoticons;
	private RelativeLayout loadingDialog;

	public BroadcastView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {

		fragAct.setContentView(R.layout.broadcast);

		this.tvMlFriendsAmount = (TextView) fragAct
				.findViewById(R.id.tv_ml_friends_amount);
		this.tvSMSFriendsAmount = (TextView) fragAct
				.findViewById(R.id.tv_sms_friends_amount);
		btAddMlFriends = (ASButton) fragAct
				.findViewById(R.id.bt_add_ml_friends);
		// This is the add button of the SMS section; its id carries the same tmv suffix as
		// flowLayoutFriendsTmv.
		btAddSMSFriends = (ASButton) fragAct
				.findViewById(R.id.bt_add_ml_friends_tmv);

		flowLayoutFriends = (FlowLayout) fragAct
				.findViewById(R.id.flow_layout_friends);
		flowLayoutFriendsTmv = (FlowLayout) fragAct
				.findViewById(R.id.flow_layout_friends_tmv);
		
		// Kept local because it is only needed for the HIDE_SMS visibility switch below.
		ASRelativeLayout mSmsLayout = (ASRelativeLayout) fragAct.findViewById(R.id.sms_friend_layout);

		loadingDialog = (RelativeLayout) fragAct
				.findViewById(R.id.loading_dialog);

		// Both labels show zero until the controller calls setAmountFriends with real counts.
		setAmountFriends(0, 0);

		// INIT EMOTICONS FRAGMENT
		fragEmoticons = new BroadcastChatFragment();
		// Throws ClassCastException if the controller does not implement OnChatListerner.
		fragEmoticons.setOnMessageListener((OnChatListerner) controller);
		fragEmoticons
				.setPageListennerClick(new OnPagerItemClickedListener() {

					@Override
					public void onPagerItemClicked(String typeItem,
							String typeTab) {
					}
				});

		FragmentTransaction ft = fragAct.getSupportFragmentManager()
				.beginTransaction();
		LinearLayout linearRoot = (LinearLayout) fragAct
				.findViewById(R.id.root_chat_bottom_frag);
		// The container is emptied of any child views before replace puts the fragment into it.
		linearRoot.removeAllViews();
		// commit is asynchronous, so the fragment is attached later and not by the time this
		// method returns.
		ft.replace(R.id.root_chat_bottom_frag, fragEmoticons).commit();
		// Sets the window to keep the soft keyboard hidden when the screen opens.
		hideSoftKeyboard();

		// With HIDE_SMS set, the SMS label layout, its add button and its chip layout are all
		// gone; otherwise all three are made visible, whatever their layout defaults.
		if(SharedInfo.HIDE_SMS){
			mSmsLayout.setVisibility(View.GONE);
			btAddSMSFriends.setVisibility(View.GONE);
			flowLayoutFriendsTmv.setVisibility(View.GONE);
		}
		else{
			mSmsLayout.setVisibility(View.VISIBLE);
			btAddSMSFriends.setVisibility(View.VISIBLE);
			flowLayoutFriendsTmv.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initValue() {
		// One controller handles both buttons, so it has to tell them apart by the clicked view.
		btAddMlFriends.setOnClickListener(controller);
		btAddSMSFriends.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {

	}

	public void setShowLoading(boolean isShow) {
		if (isShow) {
			loadingDialog.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.setVisibility(View.GONE);
		}
	}

	public void hideSoftKeyboard() {
		fragAct.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Each count fills the format argument of its string resource, e.g. (3, 0) gives the
	 * app-friends text with 3 and the SMS text with 0.
	 */
	public void setAmountFriends(int mlF, int mobileF) {
		tvMlFriendsAmount.setText(String.format(
				fragAct.getString(R.string.chat_ml_friend_amount), mlF));
		tvSMSFriendsAmount.setText(String.format(
				fragAct.getString(R.string.chat_ml_friend_sms_amount), mobileF));
	}

	/**
	 * Rebuilds both chip layouts from scratch on each call: old chips are removed, then one
	 * item_friend view is inflated per contact in list order. An empty list leaves its section
	 * empty; a null list throws.
	 */
	public void setLayout(ArrayList<ContactData> listFriendMl,
			ArrayList<ContactData> listFriendSMS) {

		LayoutInflater inflater = (LayoutInflater) fragAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		int sizeMl = listFriendMl.size();
		int sizeSMS = listFriendSMS.size();

		flowLayoutFriends.removeAllViews();
		for (int i = 0; i < sizeMl; i++) {
			// Inflated without a parent, so the view gets its layout params from flowLayoutFriends
			// in addView.
			v = inflater.inflate(R.layout.item_friend, null);
			ItemFriendMyLife item = new ItemFriendMyLife(v);
			item.init(listFriendMl.get(i));
			flowLayoutFriends.addView(v);
		}
		flowLayoutFriendsTmv.removeAllViews();
		for (int i = 0; i < sizeSMS; i++) {
			v = inflater.inflate(R.layout.item_friend, null);
			ItemFriendTMV item = new ItemFriendTMV(v);
			item.init(listFriendSMS.get(i));
			flowLayoutFriendsTmv.addView(v);
		}
	}

	/**
	 * Binds one in-app friend to a chip, labelled by display name and deleted by friend id.
	 */
	class ItemFriendMyLife {

		private View row;

		public ItemFriendMyLife(View v) {
			row = v;
		}

		private TextView tvDisplayName = null;

		public void init(final ContactData contact) {
			// Both a null name and the literal text "null" fall back to default_name; either way
			// the label is padded with two spaces on each side.
			if (contact.getDisplayName() == null
					|| contact.getDisplayName().equals("null"))
				getDisplayName().setText(
						"  " + fragAct.getString(R.string.default_name) + "  ");
			else
				getDisplayName().setText("  " + contact.getDisplayName() + "  ");

			getDisplayName().setOnLongClickListener(
					new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// The friend id is stored on the controller before the dialog appears,
							// so the controller knows whom to delete when the user confirms.
							String msg = String.format(
									fragAct.getString(R.string.chat_msg_confirm_del),
									contact.getDisplayName());
							((BroadcastController) controller).setFriendIdForDelete(contact.getFriendId());
							fragAct.showConfirmDialog(fragAct.getString(R.string.dialog_appname), msg,
									"Yes", "No", "",
									4000, true);

							// Returning false reports the long click as not consumed.
							return false;
						}
					});

		}

		/**
		 * Looks the label up only on first use and reuses the cached view afterwards.
		 */
		private TextView getDisplayName() {
			if (tvDisplayName == null) {
				tvDisplayName = (TextView) row.findViewById(R.id.tv_displayname);
			}
			return tvDisplayName;
		}
	}

	/**
	 * Same chip for an SMS contact, except that the mobile number is the label, appears in the
	 * confirm message and is passed to setFriendIdForDelete.
	 */
	class ItemFriendTMV {
		private View row;

		public ItemFriendTMV(View v) {
			row = v;
		}

		private TextView tvDisplayName = null;

		public void init(final ContactData contact) {
			getDisplayName().setText("  " + contact.getMobileIsTMV() + "  ");

			getDisplayName().setOnLongClickListener(
					new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							String msg = String
									.format(fragAct
											.getString(R.string.chat_msg_confirm_del),
											contact.getMobileIsTMV());
							((BroadcastController) controller).setFriendIdForDelete(contact.getMobileIsTMV());
							fragAct.showConfirmDialog(fragAct.getString(R.string.dialog_appname),
									msg, "Yes", "No", "",
									4000,
									true);

							return false;
						}
					});

		}

		private TextView getDisplayName() {
			if (tvDisplayName == null)

				tvDisplayName = (TextView) row.findViewById(R.id.tv_displayname);

			return tvDisplayName;
		}
	}

	/**
	 * The back press goes straight to the chat fragment, and its result is passed back unchanged.
	 */
	public boolean onBackPressed() {
		return fragEmoticons.onBackPressed();

	}
}
