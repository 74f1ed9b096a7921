package com.soltador.SketchWFriendsFree;

	/*
	 * Function to start game timer. This function start count down timer for
	 * game clock.
	 */
	class RoundTimerStartRunnable implements Runnable
	{
	    final FingerPaint paint;

		RoundTimerStartRunnable(FingerPaint fingerPaint) 
		{
			paint = fingerPaint;
		}

		public void run()
		{
			// The timer starts with the full round length and ticks once per second.
			paint.countDownTimer=  new RoundCountDownTimer(this, paint.roundDurationMillis, 1000);
			// Started after assignment, so the stop runnable can cancel it through the field.
			paint.countDownTimer.start();		
	  }
		
	};
