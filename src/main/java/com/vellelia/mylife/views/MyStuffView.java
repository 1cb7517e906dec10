/*
 * Shows the "my stuff" screen with two tappable areas, photo and clip, whose clicks go to the
 * controller. initValue uses the views found in initLayout, so initLayout has to run first.
 */
package com.vellelia.mylife.views;

import android.widget.RelativeLayout;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class MyStuffView extends ASCoreFragmentView {

	RelativeLayout mRelativePhoto,mRelativeClip;

	public MyStuffView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.mystuff);
		mRelativePhoto = (RelativeLayout)fragAct.findViewById(R.id.rl_mystuff_photo);
		mRelativeClip = (RelativeLayout)fragAct.findViewById(R.id.rl_mystuff_clip);
	}

	@Override
	protected void initValue() {
		// Both areas share the controller listener, which has to tell them apart by the clicked
		// view.
		mRelativePhoto.setOnClickListener(this.controller);
		mRelativeClip.setOnClickListener(this.controller);
	}

	@Override
	public void cleanUp() {
	}

}
