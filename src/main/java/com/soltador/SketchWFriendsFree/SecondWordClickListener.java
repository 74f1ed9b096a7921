/*
 * Handles picking the second offered word. It runs the same steps as the first-word handler:
 * stores the word as keyword, shows it, sends it to the controller, warns, stops the choice timer
 * and cancels the dialog. It also shows the one-time Open Graph toast for request code 201.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

	class SecondWordClickListener implements View.OnClickListener {
		final WordChoiceDialogRunnable owner;
		private final Button wordButton;
		SecondWordClickListener (WordChoiceDialogRunnable wordChoiceDialogRunnable, Button wordb2){ owner = wordChoiceDialogRunnable;  wordButton = wordb2;}  
		
		public void onClick(View v) {		
			
			// The chosen word becomes the keyword that later sharing and uploads rely on.
			ApplicationManager.setKeyword(wordButton.getText().toString());
			owner.paint.selectedWordLayout.setVisibility(View.VISIBLE);
			
			owner.paint.selectedWordText.setText(wordButton.getText().toString());			
	    	
	    	// The word is sent only after setKeyword, because the controller send follows the
	    	// stored choice.
	    	ApplicationManager.getGameSettings().sendWordToGuess();//submit word to controller
	    	
			Toast.makeText(owner.paint.getApplicationContext(), "Remember, writing the word is cheating", Toast.LENGTH_SHORT).show();			
		    owner.paint.stopTimer();
			owner.paint.stopTimer();
			owner.paint.timerDialog.cancel();// cancel dialog timer for word choose			
			
			// The flag is committed before the toast, so the toast appears at most once across all
			// three word buttons.
			if(ApplicationManager.getPreferences().getInt("showfbtwcallout",0) == 0 && owner.paint.requestCode == 201){
				SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
				editor.putInt("showfbtwcallout", 1);
				editor.commit();
				owner.paint.showOpenGraphToast();
			}
		}
	};
