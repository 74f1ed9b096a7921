/*
 * TimerTask for the word-choice countdown, run on the java.util.Timer's background thread.
 */
package com.soltador.SketchWFriendsFree;

import java.util.TimerTask;

	 class WordChoiceTimerTask extends TimerTask {									
    final FingerPaint paint;
							

	WordChoiceTimerTask(FingerPaint fingerPaint) {this.paint =fingerPaint;}


				/**
				 * Each run makes one call to paint.tickTimer, on that thread rather than the UI
				 * thread.
				 */
				public void run() { paint.tickTimer(); }
		};
