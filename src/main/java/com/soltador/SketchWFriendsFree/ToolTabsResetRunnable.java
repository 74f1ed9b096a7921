/*
 * Runnable that puts every drawing tool tab back to its unselected background.
 */
package com.soltador.SketchWFriendsFree;

	class ToolTabsResetRunnable implements Runnable {
	    final FingerPaint paint;

		ToolTabsResetRunnable(FingerPaint paint) {
			this.paint = paint;
		}

		public void run() {
			paint.brushButton.setBackgroundResource(R.drawable.tab_bar_normal_left);
	        paint.eraseButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
	        paint.circleButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
	        paint.rectButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
	        paint.lineButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
	        
	        // Each tab uses the normal left, middle or right image that matches its place in the
	        // bar.
	        paint.clearAllButton.setBackgroundResource(R.drawable.tab_bar_normal_right);
		}
	};
