/*
 * Creates GamesView for its activity and passes cleanup on to it; clicks and initial values need
 * no handling here.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.GamesView;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class GamesController extends ASCoreController{

	GamesView gamesView;
	
	public GamesController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void initView() {
		gamesView = new GamesView(this);
	}
	@Override
	protected void initValue() {

	}
	
	@Override
	public void cleanUp() {
		// Relies on gamesView already being created in initView.
		gamesView.cleanUp();
	}
	
	

}
