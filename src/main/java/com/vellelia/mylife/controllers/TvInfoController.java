/*
 * Shows one TV content item, either as a preview or as a playing stream, from an item passed in
 * the starting intent. Playback asks StreamingGenerator for a live URL and hands it to the view
 * through the streaming callbacks. onClick and onConfigurationChanged share the isForcePortrait
 * flag to switch between fullscreen landscape and portrait. Clicking the send button returns the
 * item to the calling activity.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.views.TvInfoView;
import com.alrovio.mobile.android.media.StreamingGenerator;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class TvInfoController extends ASCoreController
	implements StreamingGenerator.StreamingListener{
	private TvInfoView mView;
	private TVContentData mTVContentsData;
	private boolean mWatch;
	private StreamingGenerator streamingService;
	/**
	 * Set when the fullscreen button forces portrait from landscape, so that the next
	 * configuration change is skipped once and the flag is cleared.
	 */
	private boolean isForcePortrait = false;
	
	public TvInfoController(ASCoreActivity act) {
		super(act);
	}
	
	@Override
	protected void initView(){
		mView = new TvInfoView(this);
	}

	@Override
	protected void initValue() {
		mTVContentsData = (TVContentData)act.getIntent().getSerializableExtra("tv_info");
		Bundle extras = act.getIntent().getExtras();
		if(extras != null){
			boolean isShowButtonSend = extras.getBoolean("isshowbuttonsend");
			mView.setShowButtonSend(isShowButtonSend);
		}
		// The "watch" extra starts playback at once and hides the preview. Otherwise the video
		// view is resumed and the preview stays.
		mWatch = extras != null && extras.getBoolean("watch");
		if(mWatch) {
			playVideo();
			mView.hidePreview();
		} else {
			mView.getVideoView().resume();
		}
	}

	@Override
	public void cleanUp() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_button_player:
				playVideo();
				mView.hidePreview();
				break;
			case R.id.bt_send_tv:
				Intent intent = new Intent();
				// The view's current content is returned to the caller under "tvlib" with
				// RESULT_OK.
				intent.putExtra("tvlib", mView.getTvContent());
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
				break;
			case R.id.pause_imagebutton_smart_media_controller:
				mView.getVideoView().stop();
				mView.showPreview();
				break;
			case R.id.fullscreen_imagebutton_smart_media_controller: {
				int orientation = act.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!mView.isFullscreen()) {
						mView.toggleLandscape();
					} else {
						mView.togglePortrait();
					}
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} else {
					// Locking to portrait triggers a configuration change. The flag makes
					// onConfigurationChanged ignore that one change instead of re-toggling the
					// view.
					isForcePortrait = true;
					mView.togglePortrait();
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
				break;
		}
	}
	
	/**
	 * Unlocks orientation, then requests a stream URL for this content. The result comes back
	 * through onStreamingSuccess or onStreamingError.
	 */
	public void playVideo() {
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
		getLinkStreming(
				mTVContentsData.getContentId()+"",
				"1836787",
				"18",
				"platform", 
				"live", 
				"tv");
	}
	
		public void getLinkStreming(String contentID
								   ,String productID
								   ,String projectID
								   ,String scope
								   ,String contentType
								   ,String lifeStyle
								   ) {
    	if (android.os.Build.VERSION.SDK_INT >= 9) {
            StrictMode.enableDefaults();
        }
        String device;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            device = "http_android";
        } else {
            device = "android";
        }   
        // A new StreamingGenerator is created on each call, replacing any earlier one held in
        // streamingService.
        streamingService = new StreamingGenerator(act, this,"YOUR_STREAMING_API_KEY");
        streamingService.setDevice(device);
    	streamingService.setSSOID("11");
		streamingService.start(contentID, productID, projectID, scope, contentType, lifeStyle);
	}

	@Override
	public void onStreamingError(String text) {
		// Both callbacks post their work with runOnUiThread, so the toast and the view update run
		// on the UI thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, "Play TV Fail", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onStreamingSuccess(final String liveUrl) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.setURLStreming(liveUrl);
			}
		});
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation toggles the view to match the new orientation and then unlocks orientation
		// again. Only the change caused by a forced portrait is skipped.
		if(!isForcePortrait){
			if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
				mView.toggleLandscape();
			} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				mView.togglePortrait();
			}
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			isForcePortrait = false;
		}
	}
	
	public void onBackPressed() {
		mView.getVideoView().stop();
		mView.setNullMediaController();
	}
}
