// Stand-in for kankan.wheel.widget.OnWheelChangedListener (android-wheel widget): told each time the
// wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
