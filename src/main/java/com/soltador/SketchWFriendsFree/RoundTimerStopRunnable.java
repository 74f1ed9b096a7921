package com.soltador.SketchWFriendsFree;

	/*
	 * Function to stop running game timer. this function stop game time when
	 * game is over
	 */
	class RoundTimerStopRunnable implements Runnable {
		final FingerPaint paint;

		RoundTimerStopRunnable(FingerPaint fingerPaint) {
			this.paint = fingerPaint;
		}

		public void run() 
		{
			// The bar is cleared even when no timer is running.
			paint.playTimerBar.setProgress(0);
			
			if (paint.countDownTimer != null) 
			{
				// cancel stops further ticks and onFinish is not called, so the bar stays at 0.
				paint.countDownTimer.cancel();			
				// Setting it to null lets callers check whether a timer is still active.
				paint.countDownTimer = null;
			}
	  }
	};
