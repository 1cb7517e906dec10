/*
 * Screen for previewing one track: initLayout binds the music_preview widgets and initValue sends
 * the send and play/pause clicks to the controller. The controller then pushes song name, artist,
 * cover, elapsed-time text and playback and buffer progress through the setters. The progress bar
 * holds both the played position and the buffered amount as its secondary progress.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MusicPreviewView extends ASCoreView {
	private TextView tvSongName;
	private TextView tvArtistName;
	private TextView tvCurrentPlay;
	private ImageView ivCover;
	private SeekBar seekBar;
	private ProgressBar progress;
	private Button btPlayPause;
	private ASButton btSend;
	private RelativeLayout loadingDialog;
	
	public MusicPreviewView(ASCoreController controller) {
		super(controller);
		
	}

	@Override
	protected void initLayout() {
		// The layout must be set before the lookups, since findViewById searches the current
		// content view.
		act.setContentView(R.layout.music_preview);
		tvSongName = (TextView)act.findViewById(R.id.tv_songname);
		tvArtistName = (TextView)act.findViewById(R.id.tv_artist);
		ivCover = (ImageView)act.findViewById(R.id.iv_cover_music_preview);
		btSend = (ASButton)act.findViewById(R.id.bt_send);
		btPlayPause = (Button)act.findViewById(R.id.bt_playpause);
		tvCurrentPlay = (TextView)act.findViewById(R.id.tv_currentplay);
		progress = (ProgressBar)act.findViewById(R.id.progress);
		seekBar = (SeekBar)act.findViewById(R.id.seek_player);
		loadingDialog = (RelativeLayout)act.findViewById(R.id.loading_dialog);
	}

	@Override
	protected void initValue() {
		btSend.setOnClickListener(controller);
		btPlayPause.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {
		
	}
	
	public void setSongName(String songName){
		tvSongName.setText(songName);
	}
	
	/**
	 * Artist names longer than 40 characters are cut to their first 40 and given "..", so a
	 * 45-character name shows as 42 characters.
	 */
	public void setArtistName(String artistName){
		if(artistName.length() > 40){
			tvArtistName.setText(artistName.substring(0, 40) + "..");	
		}else{
			tvArtistName.setText(artistName);
		}
	}
	
	public TextView getTextCurrentPlayer(){
		return tvCurrentPlay;
	}
	
	public void setButtonPlayPause(int image){
		btPlayPause.setBackgroundResource(image);
	}
	
	/**
	 * The default_person drawable is passed to ImageHelper as the fallback image for the cover.
	 */
	public void setCover(String thmCover){
		ImageHelper.loadImage(act, thmCover, R.drawable.default_person, ivCover);
	}
	
	/**
	 * Sets the progress bar maximum; ProgressBar clamps progress values to its max, so this should
	 * be set before the progress setters are used.
	 */
	public void setDurationPlayer(int duration){
		progress.setMax(duration);
	}
	
	/**
	 * Secondary progress marks how far buffering has reached, on the same scale as the max set in
	 * setDurationPlayer.
	 */
	public void setSecoundProgress(int buffer){
		progress.setSecondaryProgress(buffer);
	}
	
	public void setCurrentPlayer(int current){
		progress.setProgress(current);
	}
	
	public void setVisibleProgress(boolean bool){
		if(bool){
			progress.setVisibility(View.VISIBLE);
		}else{
			progress.setVisibility(View.GONE);
		}
	}
	
	public void setTimePlayer(String current){
		tvCurrentPlay.setText(current);
	}
	
	public void setCurrentSeekBar(int current){
		seekBar.setProgress(current);
	}
	
	public void setVisibleSeek(boolean bool){
		if(bool){
			seekBar.setVisibility(View.VISIBLE);
		}else{
			seekBar.setVisibility(View.GONE);
		}
	}
	
	public RelativeLayout getLoadding(){
		return loadingDialog;
	}
}
