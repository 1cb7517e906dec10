/*
 * Wraps a SmartVideoView in a frame with a loading spinner and a single play/replay button, all
 * inflated from one layout. Events from the inner view drive that overlay: once the player is
 * prepared, playback starts on its own and the spinner hides; completion shows the replay image;
 * and a load error triggers one reload of the stored URL. The public controls, the listeners and
 * the button click all share the integer in mCurrentState. Each of them records the state through
 * updatePausePlayImage, and onClick chooses its action from the value last recorded.
 */
package net.zalralia.library.videostreaming;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import net.zalralia.library.R;

/**
 * A container for player
 */
// Player states: 3 = playing, 4 = paused, 5 = done
public class ZalraliaVideoView extends FrameLayout implements View.OnClickListener {

    private SmartVideoView mVideoView;
    private ProgressBar mProgressBar;
    private ImageButton mActionImageButton;
    /**
     * Starts at 0, which matches none of the handled states, so a tap on the button does nothing
     * until a state has been recorded.
     */
    private int mCurrentState = 0;
    private String mCurrentSourceUrl = "";
    /**
     * Set when the player reports it is prepared, and read through isReady.
     */
    private boolean mIsReady = false;
    /**
     * Limits automatic reloads to one per source.
     */
    private boolean mRetried = false;

    public ZalraliaVideoView(Context context) {
        this(context, null);
    }

    public ZalraliaVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZalraliaVideoView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating into this frame has to come before the findViewById lookups, which search the
        // inflated children.
        inflate(context, R.layout.video, this);

        mVideoView = (SmartVideoView) findViewById(R.id.player_smartvideoview_video);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_progressbar_video);
        mActionImageButton = (ImageButton) findViewById(R.id.action_imagebutton_video);

        // These internal listeners keep the overlay in step with playback, and the spinner shown
        // below stays up until the prepared callback starts playback.
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnStateChangeListener(mOnStateChangeListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        mActionImageButton.setOnClickListener(this);
        showProgressBar();
    }

    public boolean isReady() {
        return mIsReady;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void start() {
        hideProgressBar();
        // The overlay is updated before the playing check, so the button hides even when playback
        // was already running.
        updatePausePlayImage(3);
        if (!mVideoView.isPlaying())
            mVideoView.start();
        mCurrentState = 3;
    }

    public void resume() {
        hideProgressBar();
        updatePausePlayImage(3);
        if (!mVideoView.isPlaying())
            mVideoView.resume();
        mCurrentState = 3;
    }

    public void pause() {
        updatePausePlayImage(4);
        if (mVideoView.isPlaying())
            mVideoView.pause();
        mCurrentState = 4;
    }

    public void stop() {
        // Both stop and pause record state 4, so a later tap on the button calls start rather than
        // resume.
        updatePausePlayImage(4);
        if (mVideoView.isPlaying())
            mVideoView.stopPlayback();
        mCurrentState = 4;
    }

    public void done() {
        updatePausePlayImage(5);
        mCurrentState = 5;
    }


    public boolean isFullscreen() {
        return mVideoView.isFullScreen();
    }

    public void setFullscreenFlag(boolean isFullscreenFlag) {
        mVideoView.setFullscreen(isFullscreenFlag);
    }

    public void setMediaController(SmartMediaController smartMediaController) {
        mVideoView.setMediaController(smartMediaController);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mVideoView.setOnPreparedListener(onPreparedListener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        mVideoView.setOnErrorListener(onErrorListener);
    }

    public void setVideoURI(String sourceUrl) {
        // Clearing the flag here gives each new source its own single retry after an error.
        mRetried = false;
        mCurrentSourceUrl = sourceUrl;
        mVideoView.setVideoURI(Uri.parse(sourceUrl));
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener =  new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mIsReady = true;
            // Preparing leads straight into playback: start hides the spinner and records state 3.
            ZalraliaVideoView.this.start();
        }
    };

    //when play finished, show the replay button
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            done();
        }
    };

    private SmartVideoView.OnStateChangeListener mOnStateChangeListener = new SmartVideoView.OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            // Codes from the inner view are stored as they arrive; only 3, 4 and 5 change the
            // button, and any other code makes a later click do nothing.
            updatePausePlayImage(state);
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Reset clears the failed player before the stored URL is set again; the same source
            // is reloaded once per setVideoURI call.
            mp.reset();
            // The empty-string check skips the retry when no source has been set. For example, the
            // first error for a URL sets the flag and reloads it, while a second error only resets
            // the player.
            if (!mRetried && !mCurrentSourceUrl.equals("")) {
                //retry to load the source url
                mRetried = true;
                mVideoView.setVideoURI(Uri.parse(mCurrentSourceUrl));
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not invoked for it.
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_imagebutton_video) {
            // Paused and done both lead to start, so a tap on the replay image restarts playback
            // by the same path as play.
            if (mCurrentState == 4 || mCurrentState == 5) {
                start();
            } else if (mCurrentState == 3) {
                pause();
            }
        }
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    private void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the spinner's space in the frame.
        mProgressBar.setVisibility(INVISIBLE);
    }

    //helper function to update the pause/play button depends on the video state
    private void updatePausePlayImage(int state) {
        switch (state) {
            case 3:
                // While playing, the button is hidden instead of showing a pause image.
                mActionImageButton.setVisibility(INVISIBLE);
                break;

            case 4:
                mActionImageButton.setImageResource(R.drawable.play_button_player);
                mActionImageButton.setVisibility(VISIBLE);
                break;

            case 5:
                mActionImageButton.setImageResource(R.drawable.replay_player);
                mActionImageButton.setVisibility(VISIBLE);
                break;
        }

        // Every overlay update also records the state, which is how state changes from the
        // listener reach mCurrentState.
        mCurrentState = state;
    }

}
