/*
 * Lets the drawer skip the word choice. It logs the skip locally, tells the other players, stops
 * the choice timer and closes the dialog. It then hides answer input and ends the round.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

	class SkipRoundClickListener implements View.OnClickListener {
		final WordChoiceDialogRunnable owner;
		SkipRoundClickListener (WordChoiceDialogRunnable wordChoiceDialogRunnable){ owner = wordChoiceDialogRunnable;}  
		
		public void onClick(View v) {	
			
			//current drawer
			owner.paint.appendGuessMessage("Your round get skipped", "#bc6767");
			// The skip message carries the name of the first player slot, the local player.
			ApplicationManager.getGameSettings().sendSkipMessage(	ApplicationManager.getPlayerProfile().getPlayers().get(0).name);
			
			owner.paint.stopTimer();
			owner.paint.timerDialog.cancel();//cancel timmer for word choose for drawer 
			owner.paint.stopTimer();
			
			//cleaning and starting new round
			owner.paint.hideAnswerInput();
			// The round is ended and polled before the round timer is stopped.
			ApplicationManager.getGameSettings().endRoundAndPoll();
		    ApplicationManager.getGameSettings().stopRoundTimer();
		  	
		}};
