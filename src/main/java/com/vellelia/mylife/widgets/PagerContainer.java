package com.vellelia.mylife.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager (its first child) narrower than itself, shows the neighbouring pages beside
 * the current one, and hands touches anywhere in the container to the pager.
 */
public class PagerContainer extends FrameLayout {

	private ViewPager mPager;

	public PagerContainer(Context context) {
		super(context);
		// Without this, the neighbouring pages drawn outside the narrower pager would be clipped
		// away.
		setClipChildren(false);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation, so the children exist. The layout must put the ViewPager first or
		// this cast fails.
		mPager = (ViewPager) getChildAt(0);
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Moved into the pager's own coordinates, so a touch beside it drags it as well.
		ev.offsetLocation(-mPager.getLeft(), -mPager.getTop());
		return mPager.dispatchTouchEvent(ev);
	}
}
