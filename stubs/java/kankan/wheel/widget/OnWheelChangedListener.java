package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's OnWheelChangedListener (kankan.wheel, not served by any
 * registry): told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
