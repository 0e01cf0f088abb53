// Stand-in for de.ankri.views.Switch (a backport of the on/off Switch widget): a small working
// CompoundButton. A tap toggles it, a horizontal drag turns it on (to the right) or off (to the
// left), setChecked sets it; each change goes to the OnCheckedChangeListener as on any
// CompoundButton. It shows its state as the text "ON" / "OFF".
package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

public class Switch extends CompoundButton {

	private static final String TEXT_ON = "ON";
	private static final String TEXT_OFF = "OFF";

	private float downX;
	private boolean dragging;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(isChecked() ? TEXT_ON : TEXT_OFF);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Replaces the view's own text on every change, so a label set with setText is lost. A
		// platform-style Switch keeps its label and draws the on/off text on the thumb.
		setText(checked ? TEXT_ON : TEXT_OFF);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging || Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					// A drag is not a click: the button's own handling is cancelled, the drag's
					// direction decides.
					boolean on = event.getX() > downX;
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					dragging = false;
					setChecked(on);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
