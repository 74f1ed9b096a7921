/*
 * Handles picking the third offered word. It stores it as keyword, shows it and sends it to the
 * controller. It warns against writing it, stops the choice timer and cancels the choice dialog.
 * For request code 201 it shows the Open Graph toast on the first pick only.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

	class ThirdWordClickListener implements View.OnClickListener {
		final WordChoiceDialogRunnable owner;
		private final Button wordButton;
		ThirdWordClickListener (WordChoiceDialogRunnable wordChoiceDialogRunnable, Button wordb3){ owner = wordChoiceDialogRunnable; wordButton = wordb3;}  
		
		public void onClick(View v) {			
			
			// The chosen word is stored as the keyword and shown as the selected word.
			ApplicationManager.setKeyword(wordButton.getText().toString());
			owner.paint.selectedWordLayout.setVisibility(View.VISIBLE);
			
			owner.paint.selectedWordText.setText(wordButton.getText().toString());
			
			ApplicationManager.getGameSettings().sendWordToGuess();//submit word to controller
			
			Toast.makeText(owner.paint.getApplicationContext(), "Remember, writing the word is cheating", Toast.LENGTH_SHORT).show();
						
			// Stopping the timer before cancelling the dialog keeps a late tick from acting on a
			// closed choice.
			owner.paint.stopTimer();
						
			owner.paint.timerDialog.cancel();// cancel dialog timer for word choose			
				
			// A value of 0, including an unset preference, allows the toast. It is then written as
			// 1.
			if(ApplicationManager.getPreferences().getInt("showfbtwcallout",0) == 0 && owner.paint.requestCode == 201){
				SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
				editor.putInt("showfbtwcallout", 1);
				editor.commit();
				owner.paint.showOpenGraphToast();
			}
		}
	};
