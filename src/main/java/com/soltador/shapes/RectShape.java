/*
 * Rectangle stretched from the touch-down point to the current point, whose bounds the line and
 * oval subclasses reuse for drawing.
 */
package com.soltador.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class RectShape extends Shape{
	protected Rect bounds = new Rect();
	private int startX;
	private int startY;

	@Override
	public void reset() {
		startX = startY = 0;
		bounds.set(startX, startY, startX, startY);
	}

	@Override
	public void update(int x, int y,int action) {
		switch(action){
			case MotionEvent.ACTION_DOWN:
				bounds.set(x, y, x, y);
				startX = x;
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Bounds are not sorted, so dragging up or left leaves right below left; the line
				// subclass uses this corner order as its start and end.
				bounds.set(startX, startY, x, y);
				break;
			case MotionEvent.ACTION_UP:
				bounds.set(startX, startY, x, y);
				break;
			default:break;
		}
	}

	@Override
	public void draw(Canvas canvas,Paint paint) {
		canvas.drawRect(bounds,paint);
	}
}
