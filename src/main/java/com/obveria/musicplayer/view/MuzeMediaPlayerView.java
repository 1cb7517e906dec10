/*
 * Sets up the player screen by replacing the hosting activity's content with the muze_player_view
 * layout. It also declares fields for the player's controls, clock and title labels, volume bar,
 * overlays and audio and video surfaces. refreshLayout runs that same setup step again.
 */
package com.obveria.musicplayer.view;

import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

/**
 * MuzeMediaPlayerView
 * this class is for control UI of player
 **/
public class MuzeMediaPlayerView extends ASCoreView {
	public static final int mOrientation = 0;
	/**
	 * Orientation codes: 0 for portrait and 1 for landscape. mOrientation also holds 0, the same
	 * value as the portrait code.
	 */
	private  static int PLAYER_POERTRAIT = 0;
	private static int PALYER_LANDSCAPE = 1;

	private RelativeLayout rlMediaPlayer;
    private ProgressBar pbProgressBar;
    private ImageView imPause,imPlayPause,imNext;

	private TextView tvCurrentTime;
	private TextView tvCurrentDate;
	private ImageView imSleepingTimer;
	private ImageView imSleepingCounterPopup;
	private ImageView imGesturePopup;

	private ImageView imQueueDialog;
	private ImageView imZoomContent;

	private TextView tvDurCurrent;
	private TextView tvDurRemaining;
	private TextView tvContentTitle;
	private TextView tvContentSubTitle1;
	private TextView tvContentSubTitle2;
	private SeekBar sbVolumeBar;
	private TextView tvVolumeValue;
	private ImageView imVolumeIcon;

	private ImageView imRepeat;
	private ImageView imShuffle;
	private ImageView imTopBGOverlay, imBottomBGOverlay;

	private ImageView vwScreenAudio;
	private SurfaceView vwScreenVideoSurface;
	private TextureView vwScreenVideoTexture;
	private ImageView imBackPage;
	
	/**
	 * Hands the controller to the base view, which keeps whatever state it needs from it.
	 */
	public MuzeMediaPlayerView(ASCoreController c) {
		super(c);         
	} 
	
    @Override
	protected void initLayout() {    		
		// act is the activity held by the base view. setContentView inflates the layout and
		// replaces all content the activity had before.
		act.setContentView(R.layout.muze_player_view);
	}

    @Override
	protected void initValue() {
	
    }

	@Override
	public void cleanUp() {
		
	}

	public void refreshLayout() {
		// Re-runs initLayout, so the layout is inflated again. References to views from the
		// earlier inflation then point at views that are no longer on screen.
		initLayout();
		
	}

	public void setLayoutOrientation(int type) {
		
	}
}
