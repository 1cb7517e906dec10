package com.alrovio.mobile.android.media.MediaHelper;

/**
 * Signals that the class that implements this is capable of handling audio
 * focus changes.
 */
public interface MusicFocusable {

	/** Signals that audio focus was gained. */
	public void onGainedAudioFocus();

	/** Signals that audio focus was lost. */
	public void onLostAudioFocus(boolean canDuck);
}
