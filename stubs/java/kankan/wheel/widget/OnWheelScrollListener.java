package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's OnWheelScrollListener (kankan.wheel, not served by any
 * registry): told when a drag of the wheel starts and when it ends.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
