/*
 * Touch filter for the color grid that swallows drag movement while letting taps through.
 */
package com.soltador.SketchWFriendsFree;

import android.view.MotionEvent;
import android.view.View;

	class ColorGridTouchListener implements View.OnTouchListener {
		final FingerPaint paint;

		ColorGridTouchListener(FingerPaint fingerPaint) {this.paint= fingerPaint;}
		
		// consumes move events only
		public boolean onTouch(View v, MotionEvent event) {						
			
			// Returning true for ACTION_MOVE keeps the grid from handling the drag itself. Down
			// and up events return false, so item clicks still reach ColorGridItemClickListener.
			return event.getAction()==MotionEvent.ACTION_MOVE;
			}
	};
