/*
 * Draws the oval that fits inside the dragged bounds, converting the integer bounds to float
 * bounds on each draw.
 */
package com.soltador.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalShape extends RectShape{
	@Override
	public void draw(Canvas canvas,Paint paint) {
		canvas.drawOval(new RectF(bounds),paint);
	}
}
