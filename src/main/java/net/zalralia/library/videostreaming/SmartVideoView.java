package net.zalralia.library.videostreaming;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A VideoView that reports play (3), pause (4) and done (5) to a state listener, keeps a
 * fullscreen flag for its owner, and drives a SmartMediaController placed over the bottom of the
 * nearest enclosing FrameLayout (the ZalraliaVideoView holding it).
 */
public class SmartVideoView extends VideoView {
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_DONE = 5;

	public interface OnStateChangeListener {
		void onStateChange(int state);
	}

	private OnStateChangeListener mOnStateChangeListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private SmartMediaController mMediaController;
	private boolean mIsFullScreen = false;

	public SmartVideoView(Context context) {
		super(context);
		// The superclass setter registers the internal listener; this class's own override only
		// stores the client's listener.
		super.setOnCompletionListener(mCompletionListener);
	}

	public SmartVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnCompletionListener(mCompletionListener);
	}

	public SmartVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnCompletionListener(mCompletionListener);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		mOnStateChangeListener = listener;
	}

	/**
	 * Called after this view has reported state 5 itself.
	 */
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		// Never handed to super, so the player always calls mCompletionListener, which then calls
		// this one.
		mOnCompletionListener = listener;
	}

	@Override
	public void start() {
		super.start();
		// The state is reported after playback starts, then the controls are shown with the usual
		// timeout.
		notifyState(STATE_PLAYING);
		if (mMediaController != null)
			mMediaController.show();
	}

	@Override
	public void pause() {
		super.pause();
		notifyState(STATE_PAUSED);
		// Stays visible while paused
		if (mMediaController != null)
			mMediaController.show(0);
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	/**
	 * Only records the flag; the owner resizes the player and then calls
	 * SmartMediaController.updateFullScreen().
	 */
	public void setFullscreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}

	/**
	 * Null takes the current controller off the screen.
	 */
	public void setMediaController(SmartMediaController controller) {
		if (mMediaController != null) {
			// The old controller is hidden, unbound and removed from its parent before the new one
			// is attached.
			mMediaController.hide();
			mMediaController.setPlayer(null);
			if (mMediaController.getParent() != null)
				((ViewGroup) mMediaController.getParent()).removeView(mMediaController);
		}
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setPlayer(this);
			// With no parents yet, this does nothing; onAttachedToWindow tries again.
			attachMediaController();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Parents exist now, so a controller set earlier can be attached.
		attachMediaController();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, so a single tap toggles once rather than on every move.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
			if (mMediaController.isShowing())
				mMediaController.hide();
			else
				mMediaController.show();
		}
		return super.onTouchEvent(ev);
	}

	private void attachMediaController() {
		// A controller that already has a parent is skipped, since adding it again would throw
		// IllegalStateException.
		if (mMediaController == null || mMediaController.getParent() != null)
			return;
		ViewParent parent = getParent();
		// Uses the nearest FrameLayout above; with none, the controller is never shown.
		while (parent != null && !(parent instanceof FrameLayout))
			parent = parent.getParent();
		if (parent != null) {
			((FrameLayout) parent).addView(mMediaController, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	private void notifyState(int state) {
		if (mMediaController != null)
			mMediaController.updatePausePlay();
		if (mOnStateChangeListener != null)
			mOnStateChangeListener.onStateChange(state);
	}

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Order: report state 5, keep the controls up, then call the client's listener.
			notifyState(STATE_DONE);
			if (mMediaController != null)
				mMediaController.show(0);
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};
}
