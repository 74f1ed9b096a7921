package com.soltador.SketchWFriendsFree;

import android.os.Handler;
import android.os.Message;

// Receives timer ticks; a non-positive value means the drawer ran out of time to choose a word.
class WordChoiceTimerHandler extends Handler{
									
		final  FingerPaint paint;
		
	WordChoiceTimerHandler(FingerPaint paint) {this.paint = paint;}


		/**
		 * Any arg1 above zero is a live tick and only refreshes the display; zero or below ends
		 * the word choice.
		 */
		public void handleMessage(final Message msg) {

  			if(msg.arg1 > 0){
				// The remaining value is stored on paint before the view is refreshed from it.
				paint.timerValue = msg.arg1; paint.updateTimerView();							
			} else {
				// The null check on timer makes a late expiry tick a no-op once the timer has
				// already been stopped.
				if (paint.timer != null ) {
					paint.stopTimer();
					// The dialog is cancelled only while it shows, and the reference is cleared
					// afterwards.
					if(paint.timerDialog!=null && paint.timerDialog.isShowing()) {paint.timerDialog.cancel();paint.timerDialog=null;}
					    // Index 0 of the player list is taken as the local player, so the skipped
					    // round is charged to this device.
					    ApplicationManager.getGameSettings().sendSkipMessage(	ApplicationManager.getPlayerProfile().getPlayers().get(0).name);//0 is my id									    
																						
						// The colour is given as a "#RRGGBB" string.
						paint.appendGuessMessage("Your round get skipped", "#bc6767");
						paint.hideAnswerInput();
						ApplicationManager.getGameSettings().endRoundAndPoll();
					    ApplicationManager.getGameSettings().stopRoundTimer();										
				}
			}						
		}
	};
