/*
 * Handles picking the first of the three offered words. It stores the word, shows it in the
 * selected-word area, sends it to the game controller, warns against writing it, stops the
 * word-choice timer and closes the choice dialog. On the first pick in request code 201 it also
 * shows the Open Graph toast once.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

	class FirstWordClickListener implements View.OnClickListener {
		final WordChoiceDialogRunnable owner;
		private final Button wordButton;

		FirstWordClickListener (WordChoiceDialogRunnable wordChoiceDialogRunnable, Button wordb1){ owner = wordChoiceDialogRunnable; wordButton = wordb1;}  
		
		public void onClick(View v) {	
			
			// The chosen word becomes the keyword, which the share buttons later check for a
			// server round.
			ApplicationManager.setKeyword(wordButton.getText().toString());
			owner.paint.selectedWordLayout.setVisibility(View.VISIBLE);
			
			owner.paint.selectedWordText.setText(wordButton.getText().toString());			
	    	// The keyword is set before sending, so sendWordToGuess runs after the choice is
	    	// already stored.
	    	ApplicationManager.getGameSettings().sendWordToGuess();//submit word to controller
			
	    	Toast.makeText(owner.paint.getApplicationContext(), "Remember, writing the word is cheating", Toast.LENGTH_SHORT).show();
				    	
	    	owner.paint.stopTimer();
			
			owner.paint.stopTimer();
			// timerDialog was created by WordChoiceDialogRunnable.run. That method must have run
			// before this click, or the call fails on null.
			owner.paint.timerDialog.cancel();// cancel dialog timer for word choose			
			
			// The "showfbtwcallout" preference works as a once-only flag. It is written as 1 and
			// committed synchronously before the toast, so later picks skip this block.
			if(ApplicationManager.getPreferences().getInt("showfbtwcallout",0) == 0 && owner.paint.requestCode == 201){
				SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
				editor.putInt("showfbtwcallout", 1);
				editor.commit();
				owner.paint.showOpenGraphToast();
			}
		}
	};
