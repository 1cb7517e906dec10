/*
 * Plays one track, given as the "musiclib" intent extra, by streaming its URL through a
 * MediaPlayer, and returns that track to the caller when sent. The play/pause button creates the
 * player on its first press and prepares it asynchronously; playback actually begins in
 * onBufferingUpdate once more than 10 percent is buffered and mPlay is still true. A background
 * thread refreshes the position and remaining time once a second while playing and is recreated
 * for each start. isInitMedia, mPlay and mPrepared track whether a player has been set up, whether
 * the user wants sound and whether preparation has finished.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.views.MusicPreviewView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.IOException;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class MusicPreviewController extends ASCoreController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	MusicPreviewView mView;
	/**
	 * True from the first play press until playback completes; stopMediaPlayer does not reset it.
	 */
	private boolean isInitMedia;
	/**
	 * Set when the user asks for sound, possibly before the player is ready, which lets the
	 * buffering callback start playback later.
	 */
	private boolean mPlay;
	private boolean mPrepared;
	/**
	 * Track length in milliseconds, set in onPrepared and used for the remaining-time display.
	 */
	private int mDuration;
	public MediaPlayer mediaPlayer;
	Thread updateThread;
	private MusicLibraryData musicLib;

	public MusicPreviewController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			// The update thread is interrupted and the player released before the track is
			// returned as the result.
			stop();
			stopMediaPlayer();
			Intent intent = new Intent();
			intent.putExtra("musiclib", musicLib);
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
			break;
		case R.id.bt_playpause:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mPlay = false;
				mediaPlayer.pause();
				mView.setButtonPlayPause(R.drawable.bt_player_play);
			} else if (isInitMedia && mPlay) {
				// Still preparing or buffering: this press cancels the pending start.
				mPlay = false;
			} else {
				mPlay = true;
				if (isInitMedia) {
					// Before preparation finishes nothing starts here; mPlay stays true so the
					// buffering callback starts playback.
					if (mPrepared) {
						mediaPlayer.start();
						mView.setButtonPlayPause(R.drawable.bt_player_stop);
					}
				} else {
					// Set before preparing so that a second press while loading takes the cancel
					// branch instead of building another player.
					isInitMedia = true;
					mPrepared = false;
					initPlayStreem(musicLib
							.getUrl());
					mView.getLoadding().setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	protected void initView() {
		mView = new MusicPreviewView(this);
	}

	@Override
	protected void initValue() {
		isInitMedia = false;
		mPlay = false;
		mDuration = 0;
		
		musicLib = new MusicLibraryData();
		// Replaces the empty object; when the extra is missing this is null and the view fields
		// are not filled.
		musicLib = (MusicLibraryData) act.getIntent().getSerializableExtra("musiclib");
		
		if(musicLib != null) {
			mView.setSongName(musicLib.getSongName());
			mView.setArtistName(musicLib.getArtistName());
			mView.setCover(musicLib.getThmCover());
		}
		// The thread is only created here; start() runs it.
		createThread();
	}

	private void initPlayStreem(String path) {
		if(path != null && path.length()>0 ) {
			// Only spaces are escaped, as %20; other characters pass through unchanged.
			String s = path.replace(" ", "%20");
			mediaPlayer = new MediaPlayer();
			try {			
				mediaPlayer.setDataSource(s);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				// prepareAsync returns at once; onPrepared and onBufferingUpdate arrive later.
				mediaPlayer.prepareAsync();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}

	@Override
	public void cleanUp() {
		stop();
		stopMediaPlayer();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mDuration = mediaPlayer.getDuration();		
		mView.setDurationPlayer(mDuration);	
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer go on to call onCompletion, which resets the button
		// and flags.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// For example a report of 11 hides the loading view and starts playback if still wanted,
		// while 10 does neither.
		if(percent>10) {
			mView.getLoadding().setVisibility(View.GONE);
			if(mPlay) {
				// The isPlaying check keeps repeated buffering reports from restarting playback
				// and the update thread.
				if(!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					mView.setButtonPlayPause(R.drawable.bt_player_stop);
					start();
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mView.setButtonPlayPause(R.drawable.bt_player_play);
		mView.setTimePlayer("00:00");
		// With isInitMedia false the next press builds a new MediaPlayer and prepares the stream
		// again.
		isInitMedia = false;
		mPlay = false;
		stop();
	}

	private String convertToTime(int milisecond) {
		// E.g. 125000 ms gives 125 s, so m is 2 and s is 5, giving "02:05"; minutes are not
		// capped, so 3600000 gives "60:00".
		int t = milisecond / 1000;
		int m = t / 60;
		int s = t % 60;
		String min = String.valueOf(m);
		String sec = String.valueOf(s);
		if(m<=9) {
			min = "0"+min;
		}
		if(s<=9) {
			sec = "0"+sec;
		}		
		String result = min+":"+sec;
		return result;
	}

	public void onBackPressed() {
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				// Only a playing player is stopped and released here; a paused one is left for
				// cleanUp.
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		stop();
	}

	private void forceUpdate() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// Position reads and view updates are posted to the UI thread; the null check runs
				// there because the player can be released between posting and running.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer == null) {
							return;
						}
						mView.setCurrentPlayer(mediaPlayer.getCurrentPosition());
						// E.g. duration 200000 at position 65000 leaves 135000 ms, shown as
						// "-02:15".
						mView.setTimePlayer("-"+convertToTime(mDuration-mediaPlayer.getCurrentPosition()));
					}
				});
			}
		}
	}

	public void createThread() {
		updateThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// The loop ends either when sleep is interrupted or when the flag is seen
				// afterwards; Thread.interrupted also clears that flag.
				while (!isInterrupted()) {
					try {
						forceUpdate();
						Thread.sleep(1000);
						if (Thread.interrupted()) {
							break;
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						break;
					}
				}
			}
		};
	}

	public void start() {
		// a thread can only be started once; make a new one for replays
		if (updateThread.getState() != Thread.State.NEW) {
			createThread();
		}
		updateThread.start();
	}

	public void stop() {
		if (updateThread != null) {
			// Interrupting ends the loop, after which start() must build a fresh thread.
			updateThread.interrupt();
		}
	}

	private void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			stop();
			// Clearing mPlay keeps a later buffering report from resuming playback after the
			// pause.
			mPlay = false;
			mediaPlayer.pause();
			mView.setButtonPlayPause(R.drawable.bt_player_play);
		}
	}
}
