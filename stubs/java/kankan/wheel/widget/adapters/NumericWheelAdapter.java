package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the android-wheel library's NumericWheelAdapter (kankan.wheel, not served by any
 * registry): the numbers minValue..maxValue as the wheel's items, item 0 being minValue.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * @param format a String.format pattern for each number, e.g. "%02d"; null shows the plain number
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		// Unlike the library, an index out of range gives no null.
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
