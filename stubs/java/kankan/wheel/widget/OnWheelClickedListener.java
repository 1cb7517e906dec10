package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's OnWheelClickedListener (kankan.wheel, not served by any
 * registry): told the index of the item that was tapped.
 */
public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
