package com.vellelia.mylife.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that changes page only through setCurrentItem, never by a swipe.
 */
public class NonSwipeableViewPager extends ViewPager {

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepting leaves every touch with the page's own children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming nothing here means ViewPager's drag handling never runs.
		return false;
	}
}
