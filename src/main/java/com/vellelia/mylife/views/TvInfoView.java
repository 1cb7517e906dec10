/*
 * Shows one TV channel from the TVContentData in the intent extra "tv_info": its HTML info text,
 * thumbnail, channel name and a ZalraliaVideoView driven by a SmartMediaController. initLayout
 * reads the extra, binds views, registers the controller, which must be a TvInfoController, for
 * fullscreen, play-button and pause events, and starts in portrait. initValue then fills in the
 * text and image. The controller can switch between the thumbnail preview and the live video, and
 * between portrait and full-screen landscape, through the public methods.
 */
package com.vellelia.mylife.views;

import android.content.pm.ActivityInfo;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.controllers.TvInfoController;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.videostreaming.ZalraliaVideoView;
import net.zalralia.library.videostreaming.SmartMediaController;

public class TvInfoView extends ASCoreView {

	private TextView tvInfoTxt, tvNavTitle;
	private ImageView ivTvInfoDisplay, ivButtonPlayer;
	private ASButton btSend;
	private TVContentData mTVContentsData;
	private RelativeLayout rlTv, rlNav, rlInfoTxt;
	private ZalraliaVideoView mVideoLayout;
	private SmartMediaController mMediaController;
	private FrameLayout flPreviewVideo;

	public TvInfoView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.tv_info);
		// The extra is read here, before initValue dereferences it, so the intent must carry
		// "tv_info".
		mTVContentsData = (TVContentData) act.getIntent()
				.getSerializableExtra("tv_info");
		tvInfoTxt = (TextView) act.findViewById(R.id.tv_info_txt);
		ivTvInfoDisplay = (ImageView) act.findViewById(R.id.iv_tv_info_display);
		btSend = (ASButton) act.findViewById(R.id.bt_send_tv);
		rlTv = (RelativeLayout) act.findViewById(R.id.rl_tv);
		tvNavTitle = (TextView) act.findViewById(R.id.tv_nav_title);

		ivButtonPlayer = (ImageView) act.findViewById(R.id.iv_button_player);
		flPreviewVideo = (FrameLayout) act.findViewById(R.id.fl_preview_video);

		rlNav = (RelativeLayout) act.findViewById(R.id.rl_nav);
		rlInfoTxt = (RelativeLayout) act.findViewById(R.id.rl_info_txt);

		mVideoLayout = (ZalraliaVideoView) act
				.findViewById(R.id.player_videoview_video);
		mMediaController = new SmartMediaController(act);

		mMediaController.setUpVisible(false, false, false, true);

		// The controller is cast to TvInfoController; building this view with any other controller
		// type throws ClassCastException.
		mMediaController
				.setOnFullscreenListener(((TvInfoController) controller));
		mVideoLayout.setMediaController(mMediaController);

		ivButtonPlayer.setOnClickListener(((TvInfoController) controller));
		mMediaController.setOnPauseListtener(((TvInfoController) controller));
		// Runs last because it uses the video view, media controller and layouts bound above.
		togglePortrait();
	}

	@Override
	protected void initValue() {
		// Channel info is stored as HTML and rendered through Html.fromHtml.
		tvInfoTxt.setText(Html.fromHtml(mTVContentsData.getChannelInfo()));
		ImageHelper.loadImage(act, mTVContentsData.getThumbnail(),
				R.drawable.empty, ivTvInfoDisplay);
		tvNavTitle.setText(mTVContentsData.getChannelName());
		btSend.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {
	}

	public TVContentData getTvContent() {
		return mTVContentsData;
	}

	public ZalraliaVideoView getVideoView() {
		return mVideoLayout;
	}

	public void setURLStreming(String url) {
		mVideoLayout.setVideoURI(url);
	}

	/**
	 * The preview frame becomes INVISIBLE rather than GONE, so it keeps its space in the layout
	 * while the video shows.
	 */
	public void hidePreview() {
		flPreviewVideo.setVisibility(View.INVISIBLE);
		mVideoLayout.setVisibility(View.VISIBLE);
	}

	public void showPreview() {
		flPreviewVideo.setVisibility(View.VISIBLE);
		mVideoLayout.setVisibility(View.INVISIBLE);
	}

	public void setShowTv() {
		rlTv.setVisibility(View.VISIBLE);
	}

	/**
	 * The video is sized to screen width minus 150 pixels by one third of screen height; for
	 * example, a 1080×1920 screen gives 930×640.
	 */
	public void setVideoParam() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				act.getScreenWidth() - 150, act.getScreenHeight() / 3);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mVideoLayout.setLayoutParams(params);
	}

	/**
	 * The inverse of toggleLandscape: it forces the window out of fullscreen, locks portrait,
	 * clears the video's fullscreen flag, restores the info and nav areas and sizes the video to
	 * screen width with content height.
	 */
	public void togglePortrait() {
		// init UI
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		act.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mVideoLayout.setFullscreenFlag(false);

		// update ui
		mMediaController.updateFullScreen();
		rlInfoTxt.setVisibility(View.VISIBLE);
		rlNav.setVisibility(View.VISIBLE);

		act.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				act.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mVideoLayout.setLayoutParams(params);

	}

	/**
	 * Hides the info and nav areas so the video can fill its parent in both directions.
	 */
	public void toggleLandscape() {
		// init UI
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mVideoLayout.setFullscreenFlag(true);

		// update ui
		mMediaController.updateFullScreen();

		rlInfoTxt.setVisibility(View.GONE);
		rlNav.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mVideoLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Reflects the flag set by togglePortrait or toggleLandscape.
	 */
	public boolean isFullscreen() {
		return mVideoLayout.isFullscreen();
	}

	public void setShowButtonSend(boolean show) {
		if (show) {
			btSend.setVisibility(View.VISIBLE);
		} else {
			btSend.setVisibility(View.GONE);
		}
	}

	/**
	 * Detaches the media controller from the video view.
	 */
	public void setNullMediaController() {
		mVideoLayout.setMediaController(null);
	}

}
