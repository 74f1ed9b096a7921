/*
 * Runnable that appends its message to the guess log in the fixed color #889E7D.
 */
package com.soltador.SketchWFriendsFree;

	 class GuessMessageRunnable implements Runnable{
		final FingerPaint paint;
		private final String message;
		GuessMessageRunnable(FingerPaint fingerPaint, String message) {paint = fingerPaint; this.message = message;}
			public void run() {			
			paint.appendGuessMessage(message, "#889E7D");
		}};
