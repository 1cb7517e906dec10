package net.zalralia.library.videostreaming;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import net.zalralia.library.R;

/**
 * Playback controls for a SmartVideoView: play/pause, rewind, fast forward, fullscreen, a seek
 * bar and times. SmartVideoView places it over its bottom edge; it shows on a touch or on start
 * and hides again after three seconds of playing.
 */
public class SmartMediaController extends FrameLayout implements View.OnClickListener {
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int REW_MS = 5000;
	private static final int FFWD_MS = 15000;

	private SmartVideoView mPlayer;
	private ImageButton mPauseButton;
	private ImageButton mRewButton;
	private ImageButton mFfwdButton;
	private ImageButton mFullscreenButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;

	private View.OnClickListener mOnFullscreenListener;
	private View.OnClickListener mOnPauseListener;
	private boolean mShowing = false;
	private boolean mDragging = false;

	public SmartMediaController(Context context) {
		super(context);
		// Inflating with this view as root attaches the layout's views directly to this frame.
		inflate(context, R.layout.smart_media_controller, this);

		mPauseButton = (ImageButton) findViewById(R.id.pause_imagebutton_smart_media_controller);
		mRewButton = (ImageButton) findViewById(R.id.rew_imagebutton_smart_media_controller);
		mFfwdButton = (ImageButton) findViewById(R.id.ffwd_imagebutton_smart_media_controller);
		mFullscreenButton = (ImageButton) findViewById(R.id.fullscreen_imagebutton_smart_media_controller);
		mProgress = (SeekBar) findViewById(R.id.progress_seekbar_smart_media_controller);
		mCurrentTime = (TextView) findViewById(R.id.time_current_textview_smart_media_controller);
		mEndTime = (TextView) findViewById(R.id.time_total_textview_smart_media_controller);

		mPauseButton.setOnClickListener(this);
		mRewButton.setOnClickListener(this);
		mFfwdButton.setOnClickListener(this);
		mFullscreenButton.setOnClickListener(this);
		// The bar counts thousandths of the duration; setProgress and onProgressChanged convert to
		// and from it.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);

		// Starts hidden to match mShowing being false.
		setVisibility(GONE);
	}

	/**
	 * The pause button always shows; the flags choose rewind, fast forward, the seek bar with its
	 * times, and the fullscreen button.
	 */
	public void setUpVisible(boolean rew, boolean ffwd, boolean progress, boolean fullscreen) {
		mRewButton.setVisibility(rew ? VISIBLE : GONE);
		mFfwdButton.setVisibility(ffwd ? VISIBLE : GONE);
		mProgress.setVisibility(progress ? VISIBLE : GONE);
		mCurrentTime.setVisibility(progress ? VISIBLE : GONE);
		mEndTime.setVisibility(progress ? VISIBLE : GONE);
		mFullscreenButton.setVisibility(fullscreen ? VISIBLE : GONE);
	}

	/**
	 * Replaces the default fullscreen toggle; the listener gets the fullscreen button.
	 */
	public void setOnFullscreenListener(View.OnClickListener listener) {
		mOnFullscreenListener = listener;
	}

	/**
	 * Replaces the default play/pause toggle; the listener gets the pause button.
	 */
	public void setOnPauseListtener(View.OnClickListener listener) {
		mOnPauseListener = listener;
	}

	/**
	 * Shows the expand or shrink image for the player's fullscreen flag.
	 */
	public void updateFullScreen() {
		if (mPlayer == null)
			return;
		mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? R.drawable.shrink_player : R.drawable.expand_player);
	}

	void setPlayer(SmartVideoView player) {
		mPlayer = player;
		// Refreshes both button images for the new player; with null they are left as they were.
		updatePausePlay();
		updateFullScreen();
	}

	void updatePausePlay() {
		if (mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.pause_button_player : R.drawable.play_button_player);
	}

	boolean isShowing() {
		return mShowing;
	}

	void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * A timeout of 0 keeps the controls until hide(); otherwise they hide after it if the video
	 * is still playing.
	 */
	void show(int timeout) {
		if (!mShowing) {
			mShowing = true;
			setVisibility(VISIBLE);
			// The update loop starts only when going from hidden to shown, so repeated show()
			// calls don't start extra loops.
			post(mUpdateProgress);
		}
		updatePausePlay();
		updateFullScreen();
		// Each call restarts the hide countdown.
		removeCallbacks(mHide);
		if (timeout != 0)
			postDelayed(mHide, timeout);
	}

	void hide() {
		// Also stops the progress loop; the next show() starts it again.
		mShowing = false;
		removeCallbacks(mHide);
		removeCallbacks(mUpdateProgress);
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (mPlayer == null)
			return;
		if (v == mPauseButton) {
			if (mOnPauseListener != null) {
				mOnPauseListener.onClick(v);
				// Returning here also skips the show() refresh at the end.
				return;
			}
			if (mPlayer.isPlaying())
				mPlayer.pause();
			else
				mPlayer.start();
		} else if (v == mRewButton) {
			// Clamped at 0, so rewinding from 3000 ms goes to 0 rather than -2000.
			mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() - REW_MS));
			setProgress();
		} else if (v == mFfwdButton) {
			mPlayer.seekTo(mPlayer.getCurrentPosition() + FFWD_MS);
			setProgress();
		} else if (v == mFullscreenButton) {
			if (mOnFullscreenListener != null) {
				mOnFullscreenListener.onClick(v);
			} else {
				// Only flips the flag; the player's owner resizes the player.
				mPlayer.setFullscreen(!mPlayer.isFullScreen());
				updateFullScreen();
			}
		}
		// Any click while visible restarts the three-second hide timer.
		if (mShowing)
			show();
	}

	/**
	 * Touches on the controls keep them up and don't reach the video below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending hide and progress tasks so they don't run after detaching.
		removeCallbacks(mHide);
		removeCallbacks(mUpdateProgress);
		super.onDetachedFromWindow();
	}

	private int setProgress() {
		// While the thumb is dragged, nothing is updated, so the bar doesn't jump away from the
		// finger; 0 is returned.
		if (mPlayer == null || mDragging)
			return 0;
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A zero or unknown duration leaves the bar as it is. The long arithmetic avoids int
		// overflow beyond about 35.8 minutes; for example, 90000 of 360000 ms gives 250.
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		// A buffer percentage of 0..100 times 10 maps onto the 0..1000 scale.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		return position;
	}

	private static String stringForTime(int timeMs) {
		// Negative times show as 00:00. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
		// 01:05.
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	private Runnable mHide = new Runnable() {
		@Override
		public void run() {
			// Hides only while playing and not dragging, so paused or finished video keeps its
			// controls.
			if (mPlayer != null && mPlayer.isPlaying() && !mDragging)
				hide();
		}
	};

	private Runnable mUpdateProgress = new Runnable() {
		@Override
		public void run() {
			int position = setProgress();
			// The next tick lands on the next whole second of playback: at 2300 ms it waits 700
			// ms. While dragging, position is 0, so it waits 1000 ms.
			if (mShowing)
				postDelayed(mUpdateProgress, 1000 - (position % 1000));
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A timeout of 0 keeps the controls up for the whole drag.
			show(0);
			mDragging = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Ignores setProgress calls made from code, so refreshing the bar never seeks.
			if (!fromUser || mPlayer == null)
				return;
			// Long multiplication avoids overflow; progress 250 of a 360000 ms video seeks to
			// 90000.
			int newPosition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
			mPlayer.seekTo(newPosition);
			mCurrentTime.setText(stringForTime(newPosition));
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Cleared before setProgress, which would otherwise return early.
			mDragging = false;
			setProgress();
			updatePausePlay();
			// Restarts the normal three-second hide now that the drag is over.
			show();
		}
	};
}
