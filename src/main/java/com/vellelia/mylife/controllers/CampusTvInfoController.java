/*
 * Shows one campus TV item and plays it as a stream, from the "tv_info" extra. Playback starts at
 * once when the "watch" extra is true, or later from the player button. Either way,
 * getLinkStreming asks StreamingGenerator for a live URL, whose callbacks update the view on the
 * UI thread. The fullscreen button and onConfigurationChanged share isForcePortrait, so a portrait
 * switch forced by the button is not toggled a second time when the resulting configuration change
 * arrives.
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

import com.vellelia.mylife.datamodels.CampusTVContentData;
import com.vellelia.mylife.views.CampusTvInfoView;
import com.alrovio.mobile.android.media.StreamingGenerator;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class CampusTvInfoController extends ASCoreController implements StreamingGenerator.StreamingListener {
    private CampusTvInfoView mView;
    private CampusTVContentData mTVContentsData;
    private boolean mWatch;
    private StreamingGenerator streamingService;

    public CampusTvInfoController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new CampusTvInfoView(this);
    }

    @Override
    protected void initValue() {

        // Later playback reads the content id from this object, so the extra must be present
        // before playVideo runs.
        mTVContentsData = (CampusTVContentData) act.getIntent().getSerializableExtra("tv_info");
        Bundle b = act.getIntent().getExtras();
        if (b != null) {
            // Defaults to false when the key is absent.
            boolean isShowButtonSend = b.getBoolean("isshowbuttonsend");
            mView.setShowButtonSend(isShowButtonSend);

        }
        // Unlike the block above, this assumes extras are present; getExtras() returns null
        // otherwise and this would throw.
        mWatch = act.getIntent().getExtras().getBoolean("watch");
        if (mWatch) {
            playVideo();
            mView.hidePreview();
        }
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_player:
                playVideo();
                mView.hidePreview();
                break;
            case R.id.bt_send_tv:
                Intent intent = new Intent();
                // Sends the view's selected TV content back to the caller as a RESULT_OK result.
                intent.putExtra("tvlib", mView.getTvContent());
                // Return result intent to the caller.
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
                break;
            case R.id.pause_imagebutton_smart_media_controller:
                mView.getVideoView().stop();
                mView.showPreview();
                break;
            case R.id.fullscreen_imagebutton_smart_media_controller:
                int orientation = act.getResources().getConfiguration().orientation;
                // In portrait the button toggles fullscreen on or off and leaves rotation free. In
                // landscape it forces portrait and locks rotation there.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!mView.isFullscreen()) {
                        mView.toggleLandscape();
                    } else {
                        mView.togglePortrait();
                    }
                    // Unlock screen rotation again.
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    // Tells the next onConfigurationChanged to skip its own toggle once.
                    isForcePortrait = true;
                    // Set view to portrait mode.
                    mView.togglePortrait();
                    // Lock screen rotation to portrait.
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    public void playVideo() {
        // Unlock screen rotation.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The content id is converted to a string; the other arguments are fixed for every call.
        getLinkStreming(mTVContentsData.getContentId() + "", "1836787", "18", "platform", "live", "tv");
    }

    public void getLinkStreming(String contentId, String productId, String projectId, String scope, String contentType, String lifeStyle) {
        // StrictMode defaults are enabled on API 9 and up, and the device string depends on
        // whether the API level is at least 11.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.enableDefaults();
        }
        String device;
        if (Build.VERSION.SDK_INT >= 11) {
            device = "http_android";
        } else {
            device = "android";
        }

        // A new generator is created on each call, with this controller receiving its streaming
        // callbacks.
        streamingService = new StreamingGenerator(act, CampusTvInfoController.this, "STREAMING_APP_KEY");
        streamingService.setDevice(device);
        streamingService.setSSOID("11");
        streamingService.start(contentId, productId, projectId, scope, contentType, lifeStyle);

    }

    @Override
    public void onStreamingError(String arg) {
        // Posted to the UI thread because the Toast must be shown from it.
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

    /**
     * True only between a forced portrait switch and the configuration change that follows it.
     */
    private boolean isForcePortrait = false;

    public void onConfigurationChanged(Configuration newConfig) {
        // When not forced, the view follows the new orientation and rotation stays free. When
        // forced, the change is accepted as it is and the flag is cleared.
        if (!isForcePortrait) {
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                mView.toggleLandscape();

            } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                mView.togglePortrait();

            }

            // Unlock screen rotation again.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            isForcePortrait = false;
        }
    }

    /**
     * This activity on back pressed.
     */
    public void onBackPressed() {
        // Stops playback and detaches the media controller when the user leaves the screen.
        mView.getVideoView().stop();
        mView.setNullMediaController();
    }
}
