/*
 * Drives the campus TV channel detail screen. Layout setup reads the channel data from the
 * launching intent's "tv_info" extra and wires the video view to a media controller. It routes
 * play, pause and fullscreen events to the controller, which must be a CampusTvInfoController.
 * initValue then fills the description, thumbnail and title from that same data, so it depends on
 * initLayout having run first. The remaining public methods let callers set the stream URL, switch
 * between the preview and the video, and flip between portrait and landscape fullscreen modes.
 */
package com.vellelia.mylife.views;

import android.content.pm.ActivityInfo;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.controllers.CampusTvInfoController;
import com.vellelia.mylife.datamodels.CampusTVContentData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.videostreaming.ZalraliaVideoView;
import net.zalralia.library.videostreaming.SmartMediaController;

public class CampusTvInfoView extends ASCoreView {
    private TextView tvInfoTxt;
    private ImageView ivTvInfoDisplay;
    private ASButton btSend;
    private CampusTVContentData mTVContentsData;
    private RelativeLayout rlTv;
    private TextView tvNavTitle;
    private ZalraliaVideoView mVideoLayout;
    private SmartMediaController mMediaController;
    private ImageView ivButtonPlayer;
    private FrameLayout flPreviewVideo;
    private RelativeLayout rlNav;
    private RelativeLayout rlInfoTxt;

    public CampusTvInfoView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.tv_info);
        // Must be read here because initValue dereferences it; a missing extra leaves it null.
        mTVContentsData = (CampusTVContentData) act.getIntent().getSerializableExtra("tv_info");
        tvInfoTxt = (TextView) act.findViewById(R.id.tv_info_txt);
        ivTvInfoDisplay = (ImageView) act.findViewById(R.id.iv_tv_info_display);
        btSend = (ASButton) act.findViewById(R.id.bt_send_tv);
        rlTv = (RelativeLayout) act.findViewById(R.id.rl_tv);
        tvNavTitle = (TextView) act.findViewById(R.id.tv_nav_title);
        ivButtonPlayer = (ImageView) act.findViewById(R.id.iv_button_player);
        flPreviewVideo = (FrameLayout) act.findViewById(R.id.fl_preview_video);
        rlNav = (RelativeLayout) act.findViewById(R.id.rl_nav);
        rlInfoTxt = (RelativeLayout) act.findViewById(R.id.rl_info_txt);
        mVideoLayout = (ZalraliaVideoView) act.findViewById(R.id.player_videoview_video);
        mMediaController = new SmartMediaController(act);
        mMediaController.setUpVisible(false, false, false, true);
        // These casts throw ClassCastException unless the controller is a CampusTvInfoController.
        mMediaController.setOnFullscreenListener((CampusTvInfoController) controller);
        mVideoLayout.setMediaController(mMediaController);
        ivButtonPlayer.setOnClickListener((CampusTvInfoController) controller);
        mMediaController.setOnPauseListtener((CampusTvInfoController) controller);
        // Called last because it uses mVideoLayout and mMediaController, both assigned above; the
        // screen starts in portrait.
        togglePortrait();

    }

    @Override
    protected void initValue() {
        // Channel info is HTML and is rendered as styled text.
        tvInfoTxt.setText(Html.fromHtml(mTVContentsData.getChannelInfo()));
        ImageHelper.loadImage(act, mTVContentsData.getThumbnailApp(), R.drawable.image_border, ivTvInfoDisplay);
        tvNavTitle.setText(mTVContentsData.getChannelName());
        btSend.setOnClickListener(controller);
    }

    @Override
    public void cleanUp() {

    }

    public CampusTVContentData getTvContent() {
        return mTVContentsData;
    }

    public ZalraliaVideoView getVideoView() {
        return mVideoLayout;
    }

    public void setURLStreming(String mUrlTv) {
        mVideoLayout.setVideoURI(mUrlTv);
    }

    public void hidePreview() {
        // INVISIBLE rather than GONE keeps both views' space in the layout while swapping which
        // one shows.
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

    public void setVideoParam() {
        // Width is the screen width less 150 and height a third of the screen height, centered; a
        // 1080 by 1920 screen gives 930 by 640.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(act.getScreenWidth() - 150, act.getScreenHeight() / 3);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mVideoLayout.setLayoutParams(params);
    }

    public void togglePortrait() {
        // Reverses each change made by toggleLandscape: window flags, orientation, the video
        // view's fullscreen flag, the info and nav panels, and the video size. Here the video size
        // is full screen width with wrapped height.
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoLayout.setFullscreenFlag(false);
        mMediaController.updateFullScreen();
        rlInfoTxt.setVisibility(View.VISIBLE);
        rlNav.setVisibility(View.VISIBLE);
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(act.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mVideoLayout.setLayoutParams(params);
    }

    public void toggleLandscape() {
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoLayout.setFullscreenFlag(true);
        mMediaController.updateFullScreen();
        // Info and nav become GONE so the video, sized to match its parent, can take the whole
        // screen.
        rlInfoTxt.setVisibility(View.GONE);
        rlNav.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoLayout.setLayoutParams(layoutParams);
    }

    public boolean isFullscreen() {
        return mVideoLayout.isFullscreen();
    }

    public void setShowButtonSend(boolean isShow) {
        if (isShow) {
            btSend.setVisibility(View.VISIBLE);
        } else {
            btSend.setVisibility(View.GONE);
        }
    }

    public void setNullMediaController() {
        // Detaches the media controller from the video view; mMediaController still holds the
        // object.
        mVideoLayout.setMediaController(null);
    }
}
