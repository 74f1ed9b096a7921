package com.soltador.SketchWFriendsFree;

	/*
	 * Function to start game timer. This function start count down timer for
	 * game clock.
	 */
	class FingerPaint$15 implements Runnable
	{
	    final FingerPaint paint;

		FingerPaint$15(FingerPaint fingerPaint) 
		{
			paint = fingerPaint;
		}

		public void run()
		{
			// The timer starts with the full round length and ticks once per second.
			paint.countDownTimer=  new FingerPaint$15$1(this, paint.roundDurationMillis, 1000);
			paint.countDownTimer.start();		
	  }
		
	};
