package com.soltador.SketchWFriendsFree;

import java.util.TimerTask;

	 class FingerPaint$14 extends TimerTask {									
    final FingerPaint paint;
							

	FingerPaint$14(FingerPaint fingerPaint) {this.paint =fingerPaint;}


				/**
				 * Runs on the Timer thread, not the UI thread.
				 */
				public void run() { paint.tickTimer(); }
		};
