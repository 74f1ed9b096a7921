/*
 * Counts down a round and turns the remaining time into a 0 to 100 progress bar. Each tick stores
 * the remaining time on FingerPaint, updates any clue and sets the bar. When a winner dialog is
 * showing near the end, it also marks the activity as leaving. RoundTimerStartRunnable creates it,
 * ticking every second over roundDurationMillis.
 */
package com.soltador.SketchWFriendsFree;

import android.os.CountDownTimer;

class RoundCountDownTimer extends CountDownTimer {
	final RoundTimerStartRunnable owner;
	
	RoundCountDownTimer(RoundTimerStartRunnable roundTimerStartRunnable, long arg0, long arg1) {
		super(arg0, arg1);
		owner = roundTimerStartRunnable;
	}

	@Override
	public void onFinish() {
		// The bar is forced to 100 because the last tick can arrive before the full duration has
		// passed.
		owner.paint.playTimerBar.setProgress(100);
		owner.paint.stopTimer();			
		
		
	}

	@Override
	public void onTick(long millisUntilFinished) {

					owner.paint.setStartTime(millisUntilFinished);
					// Progress is the share of the duration already used. With roundDurationMillis
					// 60000, timeRemaining 0 and 45000 ms left, millisReverse is 45000, giving 75,
					// so progress is 25.
					float millisReverse = (float) millisUntilFinished-owner.paint.timeRemaining;
					int progress_percentage=   100 - (int) (millisReverse/owner.paint.roundDurationMillis*100);
					
					familyClue(progress_percentage);
					
					// Progress above 95 is the last 5% of the round. Leaving is set, and the
					// keyboard hidden, only while winnerDialog exists and is showing.
					if(progress_percentage > 95 && owner.paint.winnerDialog!=null && owner.paint.winnerDialog.isShowing()) {				
						
							owner.paint.leaving = true;						
							owner.paint.hideKeyboard();					
										
						
					}
					
					owner.paint.playTimerBar.setProgress(progress_percentage);					
					
				}	
		
		/**
		 * Shows one of three clues as the round advances. The clue is chosen by progress range.
		 */
		private void familyClue(float progress_percentage) {

			// Clues show only for request code 202, with the preference on and exactly three
			// clues.
			if(owner.paint.requestCode==202 && ApplicationManager.getPreferences().getBoolean("clueOnOff",
							false) && ApplicationManager.getClues() !=null && ApplicationManager.getClues().size() ==3) {
					
					
				Object[] list = ApplicationManager.getClues().toArray();
				
					// Progress 25 to 50 shows the first clue, 51 to 75 the second, and above 76
					// the third. Below 25, or exactly 76, leaves the clue text as it was.
					if(progress_percentage>=25 && progress_percentage <=50) {
						
					 if(list.length > 0)owner.paint.clueText.setText(list[0].toString());
						
					}else if(progress_percentage>=51 && progress_percentage <=75) {
						
						 if(list.length > 0)owner.paint.clueText.setText(list[1].toString());
							
						}else if(progress_percentage>76) {
							
							 // Each branch reads a fixed index, which is why the guard above
							 // requires exactly three clues.
							 if(list.length > 0)owner.paint.clueText.setText(list[2].toString());
								}
						}
				}
	};
