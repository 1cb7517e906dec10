package com.vellelia.mylife.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.controllers.PhotoWallCommentController;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.data.photowall.LikeCountData;
import com.vellelia.mylife.lib.api.request.friend.SendReportFriendRequest;
import com.vellelia.mylife.lib.api.request.photowall.DeletePostRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.SendReportFriendResponse;
import com.vellelia.mylife.lib.api.response.photowall.DeletePostResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.utils.DeviceUtility;

/**
 * One photo-wall item: the photo with its owner, text and likes as the list header, its comments
 * below (pull down refreshes the item, pull up loads older comments) and a box to add a comment.
 * The owner may delete the photo (dialog 2018); anyone else may report it (dialog 801). The host
 * activity routes both dialog answers back here through the controller.
 */
public class PhotoWallCommentView extends ASCoreView implements PullToRefreshBase.OnRefreshListener<ListView> {

	private static final int REQUEST_CODE_DELETE = 2018;
	private static final int REQUEST_CODE_REPORT = 801;

	private Button btBack;
	private Button btMore;
	private PullToRefreshListView lvComment;
	private EditText etComment;
	private Button btSend;

	private ImageView ivOwner;
	private TextView tvOwnerName;
	private TextView tvCreatedTime;
	private ImageView ivPhoto;
	private TextView tvMessage;
	private Button btLike;
	private TextView tvLikeCount;
	private TextView tvCommentCount;

	private FeedData feedData;
	private CommentAdapter commentAdapter;

	public PhotoWallCommentView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.photo_wall_comment);

		btBack = (Button) act.findViewById(R.id.bt_back);
		btMore = (Button) act.findViewById(R.id.bt_more);
		lvComment = (PullToRefreshListView) act.findViewById(R.id.lv_comment);
		etComment = (EditText) act.findViewById(R.id.et_comment);
		btSend = (Button) act.findViewById(R.id.bt_send);

		// The photo part scrolls with the comments as the list's header.
		View header = act.getLayoutInflater().inflate(R.layout.photo_wall_comment_header, null);
		ivOwner = (ImageView) header.findViewById(R.id.iv_display);
		tvOwnerName = (TextView) header.findViewById(R.id.tv_display_name);
		tvCreatedTime = (TextView) header.findViewById(R.id.tv_created_time);
		ivPhoto = (ImageView) header.findViewById(R.id.iv_photo);
		tvMessage = (TextView) header.findViewById(R.id.tv_message);
		btLike = (Button) header.findViewById(R.id.bt_like);
		tvLikeCount = (TextView) header.findViewById(R.id.tv_like_count);
		tvCommentCount = (TextView) header.findViewById(R.id.tv_comment_count);
		lvComment.getRefreshableView().addHeaderView(header);
	}

	@Override
	protected void initValue() {
		commentAdapter = new CommentAdapter();
		lvComment.setAdapter(commentAdapter);
		lvComment.setOnRefreshListener(this);

		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity's back hands the edited item to the caller.
				act.onBackPressed();
			}
		});

		btMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOwner()) {
					act.showConfirmDialog(act.getString(R.string.dialog_appname),
							act.getString(R.string.photo_wall_msg_delete),
							act.getString(R.string.button_ok),
							act.getString(R.string.button_cancel), null, REQUEST_CODE_DELETE, true);
				} else {
					act.showConfirmDialog(act.getString(R.string.dialog_appname),
							act.getString(R.string.photo_wall_msg_report),
							act.getString(R.string.button_ok),
							act.getString(R.string.button_cancel), null, REQUEST_CODE_REPORT, true);
				}
			}
		});

		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = etComment.getText().toString().trim();
				if (message.length() == 0) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
				etComment.setText("");
				((PhotoWallCommentController) controller).callAddComment(message);
			}
		});

		btLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A photo is liked once; the count goes up here without waiting for the reply.
				((PhotoWallCommentController) controller).callLike();
				feedData.setLike(true);
				feedData.setLikes(new LikeCountData(Integer.toString(getLikeCount() + 1)));
				setHeader();
			}
		});
	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			((PhotoWallCommentController) controller).refreshList();
		} else {
			((PhotoWallCommentController) controller).loadMoreComment();
		}
	}

	/**
	 * Shows the item; called with each new or changed copy of it.
	 */
	public void setModelData(FeedData feedData) {
		this.feedData = feedData;
		setHeader();
		commentAdapter.notifyDataSetChanged();
	}

	public void onRefrshComplete() {
		lvComment.onRefreshComplete();
	}

	/**
	 * Deletes the photo (the owner's answer to dialog 2018) and closes the screen with RESULT_OK,
	 * "deleted" and the photo's "id".
	 */
	public void removeFeed() {
		DeletePostRequest request = new DeletePostRequest();
		request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		request.setApiKey(SharedInfo.API_KEY);
		request.setClientIp(DeviceUtility.getNetworkIp(true));
		request.setPhotoId(feedData.getId());
		act.showProgressDialog("", act.getString(R.string.loading), false);
		request.setListener(new MyLifeRequestListener() {
			@Override
			public void onSuccess(CommandResponse response) {
				act.dismissProgressDialog();
				if (((DeletePostResponse) response).getDeleteData() == null) {
					Toast.makeText(act, act.getString(R.string.photo_wall_delete_fail), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("deleted", true);
				intent.putExtra("id", feedData.getId());
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
			}

			@Override
			public void onConnectionError(Exception e) {
				act.dismissProgressDialog();
				Toast.makeText(act, act.getString(R.string.photo_wall_delete_fail), Toast.LENGTH_SHORT).show();
				SendLog.sendError("removeFeed", "throwable : " + e.getCause() + " , content : " + e.getMessage());
			}
		});
		MyLifeApiService.execute(request);
	}

	/**
	 * Reports the photo's owner for this photo (answer to dialog 801) and shows the server's
	 * reply.
	 */
	public void reportAbuser() {
		if (feedData.getFromUserInfo() == null) {
			return;
		}
		SendReportFriendRequest request = new SendReportFriendRequest();
		request.setAppName(act.getString(R.string.app_name));
		request.setReportBy(MainActivity.sLoginConfig.getUserId());
		request.setReportOn(feedData.getFromUserInfo().getUserId());
		request.setReason("photo " + feedData.getId());
		request.setAuthorization(MainActivity.sLoginConfig.getAccessToken());
		request.setListener(new MyLifeRequestListener() {
			@Override
			public void onSuccess(CommandResponse response) {
				String message = ((SendReportFriendResponse) response).getMessage();
				if (message != null) {
					Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("reportAbuser", "throwable : " + e.getCause() + " , content : " + e.getMessage());
			}
		});
		MyLifeApiService.execute(request);
	}

	private boolean isOwner() {
		return feedData.getFromUserInfo() != null
				&& MainActivity.sLoginConfig.getUserId().equals(feedData.getFromUserInfo().getUserId());
	}

	private int getLikeCount() {
		try {
			return Integer.parseInt(feedData.getLikes().getCount());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The comment total rides on the first comment; with no comments it is 0.
	 */
	private int getCommentCount() {
		if (feedData.getComment() == null || feedData.getComment().size() == 0) {
			return 0;
		}
		return feedData.getComment().get(0).getCount();
	}

	private void setHeader() {
		if (feedData.getFromUserInfo() != null) {
			tvOwnerName.setText(feedData.getFromUserInfo().getDisplayName());
			ImageHelper.loadImage(act, feedData.getFromUserInfo().getAvatar(), R.drawable.default_person, ivOwner);
		}
		if (feedData.getPictures() != null) {
			ImageHelper.loadImage(act, feedData.getPictures().getFullSize(), R.drawable.empty, ivPhoto);
		}
		tvCreatedTime.setText(feedData.getCreatedTime());
		tvMessage.setText(feedData.getMessage());
		tvLikeCount.setText(String.format(act.getString(R.string.photo_wall_likes), getLikeCount()));
		tvCommentCount.setText(String.format(act.getString(R.string.photo_wall_comments), getCommentCount()));
		btLike.setEnabled(!feedData.isLike());
		btMore.setText(isOwner() ? act.getString(R.string.photo_wall_delete) : act.getString(R.string.photo_wall_report));
	}

	private static class ViewHolder {
		ImageView ivDisplay;
		TextView tvDisplayName;
		TextView tvMessage;
		TextView tvCreatedTime;
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (feedData != null && feedData.getComment() != null) ? feedData.getComment().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return feedData.getComment().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.photo_wall_comment_row, null);
				holder = new ViewHolder();
				holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
				holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
				holder.tvCreatedTime = (TextView) convertView.findViewById(R.id.tv_created_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommentInfoData comment = feedData.getComment().get(position);
			holder.tvDisplayName.setText(comment.getDisplayName());
			holder.tvMessage.setText(comment.getMessage());
			holder.tvCreatedTime.setText(comment.getCreatedTime());
			ImageHelper.loadImage(act, comment.getAvatar(), R.drawable.default_person, holder.ivDisplay);
			return convertView;
		}
	}
}
