/*
 * A lazily created singleton MediaPlayer that tracks a coarse state enum beside the platform
 * player. The overridden playback methods update that state before delegating to MediaPlayer.
 * release clears the singleton, so the next getInstance call builds a fresh player.
 */
package com.obveria.musicplayer.controller;

import android.media.MediaPlayer;

public class MuzeMediaPlayerCoreController extends MediaPlayer {
	private static final String TAG = MuzeMediaPlayerCoreController.class.getSimpleName();
	private static MuzeMediaPlayerCoreController mMediaPlayer;
	private static int DISPLAY_VIEW_TYPE = 0;
	private static int YOUTUBE_VIDEO_RESOLUTION = 1;
	public static String currentSourcURL = null;
	public enum MEDIAPLAYER_STATE{
		 PLAYING, PAUSED, STOPPED, RESET, RELEASE, NULL
	}
	private MEDIAPLAYER_STATE state = MEDIAPLAYER_STATE.STOPPED;
	
	private MuzeMediaPlayerCoreController(){
		
	}
	
	public static MuzeMediaPlayerCoreController getInstance(){
		if(mMediaPlayer == null){
			mMediaPlayer = new MuzeMediaPlayerCoreController();
		}
		return mMediaPlayer;
	}

	public synchronized MEDIAPLAYER_STATE getState(){
		return state;
	}

	public void setState(MEDIAPLAYER_STATE state){
		this.state = state;
	}

	@Override
	public void start(){
		state = MEDIAPLAYER_STATE.PLAYING;
		super.start();
	}

	@Override
	public void pause(){
		// The pause is skipped unless the player is actually playing, so a stopped or idle player
		// is never marked PAUSED.
		if(super.isPlaying()){
			state = MEDIAPLAYER_STATE.PAUSED;
			super.pause();
		}
	}

	@Override
	public boolean isPlaying(){
		// Querying refreshes state, reporting any non-playing player as PAUSED, unless it was
		// stopped.
		if(super.isPlaying()){
			state = MEDIAPLAYER_STATE.PLAYING;
		}else if(state != MEDIAPLAYER_STATE.STOPPED){
			state = MEDIAPLAYER_STATE.PAUSED;
		}

		return super.isPlaying();
	}

	@Override
	public void stop(){
		state = MEDIAPLAYER_STATE.STOPPED;
		
		super.stop();
		// Stopping also resets the player to idle, so a data source must be set and prepared again
		// before the next start.
		super.reset();
	}

	@Override
	public void reset(){
		super.reset();
	}

	@Override
	public void release(){
		state = MEDIAPLAYER_STATE.RELEASE;
		super.release();
		// The field is cleared only when this object is the current singleton.
		if(mMediaPlayer == this){
			mMediaPlayer = null;
		}
	}

}
