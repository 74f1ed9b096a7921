/*
 * Contract for drawing tools: reset clears state, update takes a touch point and its action, and
 * draw paints the result.
 */
package com.soltador.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class  Shape{
	public abstract void reset();
	public abstract void update(int x, int y, int action);
	public abstract void draw(Canvas canvas, Paint paint);
}
