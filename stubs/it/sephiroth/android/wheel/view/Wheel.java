// Stand-in for it.sephiroth.android.wheel.view.Wheel (a horizontal ruler-like wheel widget): a small
// working view. It holds a value in cells; a horizontal drag (one cell per cell width, dragging to
// the left raises the value) or setValue(value, true) changes it and tells the scroll listener:
// onScrollStarted, onScroll while it moves, onScrollFinished once it stops (a drag snaps to the
// nearest whole cell). The listener gets the offset in pixels (value x cell width) and the whole
// number of cells (the value rounded). It draws tick marks, a centre line and the cell count.
package it.sephiroth.android.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class Wheel extends View {

	public interface OnScrollListener {

		void onScrollStarted(Wheel wheel, float scrollOffset, int cellsScrolled);

		void onScroll(Wheel wheel, float scrollOffset, int cellsScrolled);

		void onScrollFinished(Wheel wheel, float scrollOffset, int cellsScrolled);
	}

	private OnScrollListener scrollListener;
	private float value = 0;

	private final float cellWidth;
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float lastX;

	public Wheel(Context context) {
		this(context, null);
	}

	public Wheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		cellWidth = 16 * density;
		tickPaint.setColor(Color.GRAY);
		tickPaint.setStrokeWidth(density);
		centrePaint.setColor(Color.RED);
		centrePaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Moves the wheel to value (in cells). With fireEvents the listener is told as for a drag
	 * (started, scroll, finished); without it, it is not told.
	 */
	public void setValue(float value, boolean fireEvents) {
		if (fireEvents) {
			fireStarted();
		}
		this.value = value;
		invalidate();
		if (fireEvents) {
			fireScroll();
			fireFinished();
		}
	}

	/**
	 * @return the position in cells (fractional while a drag is on)
	 */
	public float getValue() {
		return value;
	}

	/**
	 * @return the position as a whole number of cells, as the listener gets it
	 */
	public int getCellsScrolled() {
		return Math.round(value);
	}

	private void fireStarted() {
		if (scrollListener != null) {
			scrollListener.onScrollStarted(this, value * cellWidth, getCellsScrolled());
		}
	}

	private void fireScroll() {
		if (scrollListener != null) {
			scrollListener.onScroll(this, value * cellWidth, getCellsScrolled());
		}
	}

	private void fireFinished() {
		if (scrollListener != null) {
			scrollListener.onScrollFinished(this, value * cellWidth, getCellsScrolled());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (10 * cellWidth) + getPaddingLeft() + getPaddingRight();
		int height = (int) (3 * cellWidth) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		float height = getHeight();
		// Tick marks move with the value: the one of cell n sits at centre + (n - value) x cellWidth.
		float first = (float) Math.floor(value - centre / cellWidth);
		for (float cell = first; (cell - value) * cellWidth + centre <= getWidth(); cell++) {
			float x = (cell - value) * cellWidth + centre;
			float top = ((int) cell) % 5 == 0 ? height * 0.25f : height * 0.45f;
			canvas.drawLine(x, top, x, height, tickPaint);
		}
		canvas.drawLine(centre, 0, centre, height, centrePaint);
		canvas.drawText(Integer.toString(Math.abs(getCellsScrolled())), centre, -textPaint.ascent(), textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				fireStarted();
				return true;
			case MotionEvent.ACTION_MOVE:
				value -= (event.getX() - lastX) / cellWidth;
				lastX = event.getX();
				invalidate();
				fireScroll();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				value -= (event.getX() - lastX) / cellWidth;
				// Release snaps to the nearest cell at once and fires onScroll and
				// onScrollFinished in the same call. There is no fling or settling animation as in
				// the library's wheel.
				value = Math.round(value);
				invalidate();
				fireScroll();
				fireFinished();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
