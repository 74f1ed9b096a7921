/*
 * Freehand stroke built from touch events into one path, which each draw replays.
 */
package com.soltador.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

public class PathShape extends Shape{
	private Path path = new Path();
	private int lastX;
	private int lastY;
	
	@Override
	public void reset(){
		lastX = lastY = 0;
		path.reset();
	}
	@Override
	public void update(int x, int y, int action){
		switch(action){
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case  MotionEvent.ACTION_MOVE :
				// Curves through the previous point and ends at the midpoint; for example, last
				// (0,0) and new (10,4) end at (5,2), using integer halving.
				path.quadTo(lastX,lastY,(x+lastX)/2,(y+lastY)/2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// Closes the last half segment up to the final touched point.
				path.lineTo(lastX,lastY);
				break;
			default: break;
		}
	}
	
	@Override
	public void draw(Canvas canvas,Paint paint){		
		canvas.drawPath(path,paint);
	}
}
