/*
 * Plays the video at the intent extra "url" in a CustomVideoView with the stock MediaController,
 * showing the optional extra "nav_title" as the title. initValue starts playback at once;
 * refreshLayout rebinds the views while keeping position and play state, and setLayoutOrientation
 * places the main area below the nav bar in portrait or fills the screen in landscape.
 */
package com.vellelia.mylife.views;

import android.content.res.Configuration;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.widgets.CustomVideoView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class VideoPlayerView extends ASCoreView {

	TextView tvNavTitle;
	CustomVideoView videoView;
	MediaController mediaController;
	String url;
	RelativeLayout rlMain;

	public VideoPlayerView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.video_player);
		tvNavTitle = (TextView) act.findViewById(R.id.tv_nav_title);
		rlMain = (RelativeLayout) act.findViewById(R.id.rl_main);
		videoView = (CustomVideoView) act.findViewById(R.id.video_view);
	}

	@Override
	protected void initValue() {
		mediaController = new MediaController(act);
		url = act.getIntent().getStringExtra("url");
		String navTitle = act.getIntent().getStringExtra("nav_title");
		if (navTitle != null)
			tvNavTitle.setText(navTitle);
		// The intent must carry "url", since Uri.parse throws on null.
		videoView.setVideoURI(Uri.parse(url));
		videoView.setMediaController(mediaController);
		mediaController.setAnchorView(videoView);
		videoView.start();
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Re-finds the views after a content reset, for example on a configuration change; initValue
	 * is not rerun, so the video source, controller and position are reapplied to the new view.
	 */
	public void refreshLayout() {
		// Position and play state are read before initLayout replaces videoView with the newly
		// found view.
		int position = videoView.getCurrentPosition();
		boolean playing = videoView.isPlaying();
		initLayout();
		videoView.setVideoURI(Uri.parse(url));
		videoView.setMediaController(mediaController);
		mediaController.setAnchorView(videoView);
		videoView.seekTo(position);
		if (playing)
			videoView.start();
	}

	public void setLayoutOrientation(int type) {
		RelativeLayout.LayoutParams lpPort, lpLand;
		// Orientation values other than portrait and landscape leave the layout unchanged.
		switch (type) {
		case Configuration.ORIENTATION_PORTRAIT:
			lpPort = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// In portrait the main area sits below the nav bar; the landscape branch adds no rule,
			// so it fills the parent.
			lpPort.addRule(RelativeLayout.BELOW, R.id.rl_nav);
			rlMain.setLayoutParams(lpPort);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			lpLand = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlMain.setLayoutParams(lpLand);
			break;
		}
	}
}
