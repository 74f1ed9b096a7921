/*
 * Stands a SeekBar upright by handing the base class swapped width and height when measuring and
 * sizing, and rotating the canvas before it draws. Touches are mapped to progress here from the Y
 * position, so dragging up raises the value.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar turned upright: the bottom end is the minimum, dragging up raises the progress.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped so the base class lays out its track along the
		// view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The base class measured the swapped specs, so its result is swapped back to fit the
		// upright view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating and then shifting by the height puts the base class's left-to-right bar back in
		// view, running bottom to top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the thumb is placed for the turned size
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (height > 0) {
				float fromBottom = getHeight() - getPaddingBottom() - event.getY();
				// The distance from the bottom is clamped to between 0 and 1 of the track. For
				// example, a height of 200 with no padding and a touch at y 50 gives 150/200 =
				// 0.75, which is progress 75 of 100.
				setProgress(Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height))));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
