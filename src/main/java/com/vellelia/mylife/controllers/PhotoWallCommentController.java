/*
 * Drives a photo wall comment screen. initValue reads the photo id and a serialized FeedData from
 * the launching intent. Every API callback then updates that one FeedData in place and pushes it
 * to the view through setAllView. refreshList replaces it with the server's detail,
 * loadMoreComment appends the next page, and callAddComment prepends a new comment. callLike sends
 * a like without touching local state. onBackPress returns the edited FeedData as the activity
 * result, so changes made here reach the launching screen.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.request.photowall.AddCommentRequest;
import com.vellelia.mylife.lib.api.request.photowall.GetCommentListRequest;
import com.vellelia.mylife.lib.api.request.photowall.GetFeedDetailRequest;
import com.vellelia.mylife.lib.api.request.photowall.SetLikeRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.AddCommentResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetCommentListResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetFeedDetailResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.PhotoWallCommentView;

import java.util.ArrayList;
import java.util.List;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class PhotoWallCommentController extends ASCoreController {
	// =============================================================================
	// FIELDS
	// =============================================================================
	private PhotoWallCommentView mView;
	
	/**
	 * Set once in initValue from the "id" extra. It identifies the photo for refresh, paging and
	 * add-comment requests; callLike uses the feed data's own id instead.
	 */
	String photoId;
	/**
	 * Shared model for the screen. The request callbacks mutate its comment list, and onBackPress
	 * hands it back to the caller.
	 */
	private FeedData photoWallFeedData;
	
	
	// =============================================================================
	// Constructor
	// =============================================================================
	
	public PhotoWallCommentController(ASCoreActivity act) {
		super(act);
	}
	
	// =============================================================================
	// INIT
	// =============================================================================



	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {

		
		mView = new PhotoWallCommentView(this);

	}

	@Override
	protected void initValue() {
		// getExtras() is null when the intent carries no extras. A missing "photoWallDataObj"
		// leaves the model null, and later calls dereference it.
		photoId = act.getIntent().getExtras().getString("id");
		photoWallFeedData = (FeedData) act.getIntent().getSerializableExtra("photoWallDataObj");
		// Shows the passed-in data at once, before any network refresh.
		setAllView();
	}

	

	@Override
	public void cleanUp() {

	}
	// =============================================================================
    // API FUNCTION
    // =============================================================================
	
	public void refreshList()
	{
		GetFeedDetailRequest mRequest = new GetFeedDetailRequest();
		mRequest.setPhotoId(photoId);
		mRequest.setNoCache("1");
		mRequest.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		mRequest.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {


				GetFeedDetailResponse mResponse = (GetFeedDetailResponse) response;
				
				// Replaces the whole model, so comments paged in or added locally are dropped in
				// favour of the server copy.
				photoWallFeedData = mResponse.getFeedData();
				
				// Called on both success and error so the view's refresh state is always ended.
				mView.onRefrshComplete();
				setAllView();

			}

			@Override
			public void onConnectionError(Exception throwable) {

				SendLog.sendError("getDetailComment", "throwable : "+throwable.getCause()+" , content : "+throwable.toString());
				mView.onRefrshComplete();
			}
		});
		
		MyLifeApiService.execute(mRequest);
		
		
	}
	
	public void reportAbuser() {
		mView.reportAbuser();
	}

	public void removeFeed() {
		mView.removeFeed();
	}
	
	public void loadMoreComment()
	{
		GetCommentListRequest mRequest = new GetCommentListRequest();
		mRequest.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		mRequest.setPhotoId(photoId);
		// The start offset is the number of comments already held. With 20 loaded, the request
		// starts at "20", so each page continues where the list ends.
		mRequest.setStart(Integer.toString(photoWallFeedData.getComment().size()));
		mRequest.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {

				List<CommentInfoData> mCommentList = new ArrayList<CommentInfoData>();
				GetCommentListResponse mResponse = (GetCommentListResponse) response;
				mCommentList = mResponse.getCommentList();
				// Appends rather than replaces, so earlier pages keep their order.
				photoWallFeedData.getComment().addAll(mCommentList);
				
				mView.onRefrshComplete();
				setAllView();

			}

			@Override
			public void onConnectionError(Exception throwable) {

				SendLog.sendError("loadMoreComment", "throwable : "+throwable.getCause()+" , content : "+throwable.toString());
				mView.onRefrshComplete();
			}
		});
		
		MyLifeApiService.execute(mRequest);
	}

	public void onBackPress() 
	{
			
			Intent backToCameraFragment = new Intent();
			// Sent back under the same key it arrived with, so the caller reads it the same way it
			// wrote it.
			backToCameraFragment.putExtra("photoWallDataObj", photoWallFeedData);
			act.setResult(Activity.RESULT_OK, backToCameraFragment);
			act.finish();
		
		
	}

	public void callAddComment(String commentMessage) {
		
		AddCommentRequest mRequest = new AddCommentRequest();
		mRequest.setPhotoId(photoId);
		mRequest.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		mRequest.setMessage(commentMessage);
		mRequest.setNoCache("1");
		// Shown before the request; both callbacks dismiss it.
		this.act.showProgressDialog("", "Loading",true);
		mRequest.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {

				PhotoWallCommentController.this.act.dismissProgressDialog();
				// The running comment total is stored on the first comment in the list. If the
				// list is empty, or the read throws for any reason, the total stays 0.
				int commentCount = 0;
				try{
					commentCount = photoWallFeedData.getComment().get(0).getCount(); 
				}catch(Exception e){}
				
				AddCommentResponse mResponse = (AddCommentResponse) response;
				CommentInfoData mCommentData = mResponse.getCommentData();
				// The new comment takes the old total and is inserted at index 0, then incremented
				// there. This keeps the total on the head: with 5 before, the new head ends at 6.
				mCommentData.setCount(commentCount);
				photoWallFeedData.getComment().add(0, mCommentData);
				
				photoWallFeedData.getComment().get(0).setCount(photoWallFeedData.getComment().get(0).getCount()+1);
				
				mView.onRefrshComplete();
				setAllView();
				
				
				
			}

			@Override
			public void onConnectionError(Exception throwable) {
				
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(act, "Send fail", 0).show();
				SendLog.sendError("callAddComment", "throwable : "+throwable.getCause()+" , content : "+throwable.toString());
				PhotoWallCommentController.this.act.dismissProgressDialog();
				mView.onRefrshComplete();
			}
		});
		
		MyLifeApiService.execute(mRequest);
		
	}

	/**
	 * Overwrites the total stored on the first comment. The comment list must be non-empty, or
	 * get(0) throws.
	 */
	public void setCommentCount(int count) {
		photoWallFeedData.getComment().get(0).setCount(count);
		
	}

	public void callLike() {
		SetLikeRequest mRequest = new SetLikeRequest();
		mRequest.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		// Takes the id from the feed data, not from the photoId extra.
		mRequest.setPhotoId(photoWallFeedData.getId());
		mRequest.setLike(true);
		
		mRequest.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {
			}

			@Override
			public void onConnectionError(Exception throwable) {
				
				SendLog.sendError("callLike", "throwable : "+throwable.getCause()+" , content : "+throwable.toString());
				
			}
		});
		
		MyLifeApiService.execute(mRequest);
		
	}
	
	/**
	 * The single place the model reaches the view. It runs after initValue and after each
	 * successful refresh, page or add.
	 */
	private void setAllView()
	{
		mView.setModelData(photoWallFeedData);
		
	}
}
