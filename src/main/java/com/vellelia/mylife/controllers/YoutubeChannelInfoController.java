/*
 * Shows and plays one YouTube video whose data arrives in the "youtube_info" intent extra, and can
 * return TV content to the calling activity. initValue uses mView, so initView must run before it;
 * if the "watch" extra is true, playback starts at once, otherwise the play button starts it.
 * playVideo turns the video key into the first link from MuzeYouTubeCaching and gives it to the
 * view. getLinkStreming instead asks StreamingGenerator for a live URL, which arrives through the
 * listener callbacks. The fullscreen button and onConfigurationChanged share isForcePortrait, so
 * the rotation that the button itself causes is not handled a second time.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.obveria.sdk.youtube.operations.MuzeYouTubeCaching;
import com.vellelia.mylife.datamodels.YoutubeVideoInfo;
import com.vellelia.mylife.views.YoutubeChannelInfoView;
import com.alrovio.mobile.android.media.StreamingGenerator;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.ASLog;

public class YoutubeChannelInfoController extends ASCoreController
        implements
            StreamingGenerator.StreamingListener {

    private YoutubeChannelInfoView mView;
    private YoutubeVideoInfo mYoutubeChannelData;
    /**
     * A new instance is created on each getLinkStreming call, with this controller as its
     * listener.
     */
    private StreamingGenerator streamingService;
    /**
     * Read once in initValue; when true, playback starts without waiting for the play button.
     */
    private boolean mWatch;
    /**
     * isForcePortrait | set when the fullscreen button forces portrait mode,
     * so the next configuration change is skipped
     */
    private boolean isForcePortrait = false;

    public YoutubeChannelInfoController(ASCoreActivity act) {
        super(act);
    }

    /**
     * Nothing is released here; onBackPressed stops the video and detaches the media controller.
     */
    @Override
    public void cleanUp() {
    }

    @Override
    protected void initView() {
        mView = new YoutubeChannelInfoView(this);
    }

    @Override
    protected void initValue() {
        // If the extra is absent this field is null, and a later playVideo call dereferences it
        // through getKey.
        mYoutubeChannelData = (YoutubeVideoInfo) act.getIntent().getSerializableExtra(
                "youtube_info");

        Bundle b = act.getIntent().getExtras();
        // getBoolean returns false for a missing key, so setShowButtonSend gets false unless the
        // caller set it.
        if (b != null) {
            boolean isShowButtonSend = b.getBoolean("isshowbuttonsend");
            mView.setShowButtonSend(isShowButtonSend);
        }

        mWatch = act.getIntent().getExtras().getBoolean("watch");

        // Does the same as the play button: start the stream, then hide the preview.
        if (mWatch) {
            playVideo();
            mView.hidePreview();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_button_player :    // show button play
                playVideo();
                mView.hidePreview();
                break;
            // Puts the view's TV content under "tvlib", returns it with RESULT_OK and closes this
            // screen.
            case R.id.bt_send_tv :
                Intent intent = new Intent();
                intent.putExtra("tvlib", mView.getTvContent());
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
                break;
            // The reverse of the play button: stop the video and bring back the preview.
            case R.id.pause_imagebutton_smart_media_controller : // button pause
                mView.getVideoView().stop();
                mView.showPreview();
                break;
            case R.id.fullscreen_imagebutton_smart_media_controller :
                // The branch depends on the device's current orientation, not only on the view's
                // fullscreen state.
                final int orientation = act.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // In portrait the button swaps between the landscape and portrait layouts,
                    // then releases the orientation lock so the sensor can rotate again.
                    if (!mView.isFullscreen()) {
                        mView.toggleLandscape();
                    } else {
                        mView.togglePortrait();
                    }
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    // skip the configuration change caused by forcing portrait
                    isForcePortrait = true;
                    mView.togglePortrait();
                    // This lock is what causes the configuration change that
                    // onConfigurationChanged then skips once.
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Releases any orientation lock, then resolves the stored key to a stream URL and passes it to
     * the view. A single trailing backslash is removed; for example "abc\" becomes "abc". Only
     * IndexOutOfBoundsException is caught, which getYouTubeRTSPUrl throws when no link comes back,
     * and the user then sees a toast.
     */
    public void playVideo() {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        try {

            ASLog.d("url", "url : " + mYoutubeChannelData.getKey());
            String urlvideo = getYouTubeRTSPUrl(mYoutubeChannelData.getKey())
                    .toString();
            ASLog.d("url", "url : " + urlvideo);
            if (urlvideo.endsWith("\\")) {
                urlvideo = urlvideo.substring(0, urlvideo.length() - 1);
                ASLog.d("url", "new url : " + urlvideo);
            }

            mView.setURLStreming(urlvideo);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(act, "Can't play this video", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Returns the first entry of the link list parsed as a Uri; an empty list makes get(0) throw
     * IndexOutOfBoundsException, which playVideo handles.
     */
    public Uri getYouTubeRTSPUrl(String videoId) {
        ArrayList<String> listRTSPLink = new ArrayList<String>();

        listRTSPLink = MuzeYouTubeCaching
                .getYouTubeDownloadLink(videoId);
        String videoUrl = listRTSPLink.get(0);
        Uri cachingUrl = Uri.parse(videoUrl);

        return cachingUrl;
    }

    /**
     * Starts an asynchronous StreamingGenerator request; the result comes back through
     * onStreamingSuccess or onStreamingError. The device tag is "http_android" on API 11 and above
     * and "android" below.
     */
    public void getLinkStreming(final String contentId, String productId,
            String projectId, String scope, String contentType,
            String lifeStyle) {
        // StrictMode exists from API 9, so the default policies are turned on only there.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.enableDefaults();
        }
        String device = "";
        if (Build.VERSION.SDK_INT >= 11) {
            device = "http_android";
        } else {
            device = "android";
        }
        streamingService = new StreamingGenerator(act, this, "myLifeChat");

        streamingService.setDevice(device);
        streamingService.setSSOID("11");
        streamingService.start(contentId, productId, projectId, scope,
                contentType, lifeStyle);
    }

    @Override
    public void onStreamingError(String errMsg) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(act, "Play TV Fail", 0).show();

    }

    @Override
    public void onStreamingSuccess(final String liveUrl) {
        // The URL is handed to the view on the UI thread, because the callback may arrive on
        // another thread.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mView.setURLStreming(liveUrl);
            }
        });
    }

    /**
     * When the change was caused by the fullscreen button in landscape, the flag is cleared and
     * the layout that the button set is kept. Otherwise the layout follows the new orientation and
     * the lock is released so the sensor stays in control.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        if (!isForcePortrait) { // not forced, follow the screen orientation
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                mView.toggleLandscape();
            } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) { // portrait
                mView.togglePortrait();
            }
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else { // change caused by forcing portrait mode
            isForcePortrait = false;
        }
    }

    public void onBackPressed() {
        /*
         * when user click back button | stop video streaming | release the
         * media controller
         */
        mView.getVideoView().stop();
        mView.setNullMediaController();
    }

}
