// Stand-in for kankan.wheel.widget.WheelView (android-wheel widget): a small working vertical wheel.
// It holds the current item index; setCurrentItem or a vertical drag (one item per item height,
// dragging down goes to earlier items) changes it and tells every changing listener. It draws the
// current item's text, with its neighbours dimmed above and below.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {

	private NumericWheelAdapter viewAdapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;

	private float lastY;
	private float dragDistance;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		itemHeight = 36 * density;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(22 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		dimPaint.setColor(Color.GRAY);
		dimPaint.setTextSize(16 * density);
		dimPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Moves to the item at index: wrapped round when cyclic, else kept within the items. A change
	 * tells every changing listener (old index, new index).
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
		// With no adapter, or zero items, the index is stored as given and the listeners are told.
		// The library's WheelView returns without changing anything when there are no items.
		if (count > 0) {
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else {
				// The library ignores an out-of-range index when the wheel is not cyclic. Here it
				// is clamped instead: with items 0..9, setCurrentItem(15) moves to 9 and fires
				// onChanged.
				index = Math.max(0, Math.min(count - 1, index));
			}
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Kept only: the stand-in moves without animation.
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (textPaint.measureText("0000") + getPaddingLeft() + getPaddingRight());
		int height = (int) (3 * itemHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
		drawItem(canvas, currentItem - 1, x, y - itemHeight, dimPaint);
		drawItem(canvas, currentItem, x, y, textPaint);
		drawItem(canvas, currentItem + 1, x, y + itemHeight, dimPaint);
	}

	private void drawItem(Canvas canvas, int index, float x, float y, Paint paint) {
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		CharSequence text = viewAdapter.getItemText(index);
		if (text != null) {
			canvas.drawText(text.toString(), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragDistance = 0;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragDistance += event.getY() - lastY;
				lastY = event.getY();
				while (dragDistance >= itemHeight) {
					dragDistance -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (dragDistance <= -itemHeight) {
					dragDistance += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The leftover drag (less than one item height) is dropped. The library scrolls
				// on, flings and then justifies to the nearest item.
				dragDistance = 0;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
