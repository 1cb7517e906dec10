/*
 * Creates a VideoPlayerView in initView and exposes it through getView. Every other lifecycle and
 * click callback is left empty.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.VideoPlayerView;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class VideoPlayerController extends ASCoreController{
	
	VideoPlayerView mView;	

    public VideoPlayerController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
    	mView = new VideoPlayerView(this);
    }

	@Override
	protected void initValue() {
		
	}

	@Override
	public void cleanUp() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Returns null if called before initView has run.
	 */
	public VideoPlayerView getView(){
		return mView;
	}

}
