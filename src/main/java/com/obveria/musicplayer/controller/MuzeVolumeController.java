package com.obveria.musicplayer.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Single shared volume control for the player. setVolume sets the player's own gain; the monitor
 * watches the system music volume (hardware keys, other apps) and tells each listener the new
 * level as 0.0..1.0.
 */
public class MuzeVolumeController {

	private static MuzeVolumeController sVolumeControl;

	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private Context context;
	private ContentObserver volumeObserver;
	private int lastStreamVolume = -1;
	private ArrayList<VolumeChangeListener> listeners = new ArrayList<VolumeChangeListener>();

	public interface VolumeChangeListener {
		/**
		 * @param volume the system music volume, 0.0..1.0
		 */
		void volumeChanged(float volume);
	}

	private MuzeVolumeController() {
	}

	/**
	 * Lazy creation is unsynchronized, so first use should come from one thread.
	 */
	public static MuzeVolumeController sharedVolumeControl() {
		if (sVolumeControl == null) {
			sVolumeControl = new MuzeVolumeController();
		}
		return sVolumeControl;
	}

	/**
	 * Binds the control to the player whose gain setVolume changes. Called again with a new player,
	 * it switches to that one.
	 */
	public void configure(Context context, MediaPlayer mediaPlayer) {
		this.context = context.getApplicationContext();
		this.mediaPlayer = mediaPlayer;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * A listener that is already registered is not added twice, so the player may register itself
	 * on every resume.
	 */
	public void addVolumeChangeListener(VolumeChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeVolumeChangeListener(VolumeChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts watching the system settings, where Android records each stream volume change. The
	 * observer is registered once; later calls keep the running one.
	 */
	public void startVolumeMonitor() {
		lastStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volumeObserver != null) {
			return;
		}
		volumeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (streamVolume != lastStreamVolume) {
					lastStreamVolume = streamVolume;
					float volume = (float) streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					for (VolumeChangeListener listener : listeners) {
						listener.volumeChanged(volume);
					}
				}
			}
		};
		context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
	}

	/**
	 * @param volume the player's gain on both channels, 0.0..1.0
	 */
	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}
}
