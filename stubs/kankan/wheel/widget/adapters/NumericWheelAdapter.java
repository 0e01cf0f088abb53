// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter (android-wheel widget): the items are
// the whole numbers minValue..maxValue, item 0 being minValue.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// Clamped at 0 here, so maxValue below minValue gives no items; the library returns
		// maxValue - minValue + 1 unchanged.
		return Math.max(0, maxValue - minValue + 1);
	}

	/**
	 * @return the item's number as text, or null for an index outside the items
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}
}
