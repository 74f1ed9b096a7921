/*
 * Draws a straight line from the anchor corner of the dragged bounds to their latest corner.
 */
package com.soltador.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineShape extends RectShape{
	@Override
	public void draw(Canvas canvas,Paint paint) {
		canvas.drawLine(bounds.left, bounds.top,bounds.right,bounds.bottom,paint);
	}
}
