/*
 * Starts the drawer's turn by offering three words. It stops any running timer, loads words for
 * the current mode's category and decodes them. It builds a non-cancelable dialog with three word
 * buttons and a skip button, each wired to its listener. It then starts a 20-second choice timer.
 * The dialog is shown only when neither a winner dialog nor a help dialog exists.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.soltador.common.CharCipher;
import com.soltador.widgets.TimerAnimation;

	class WordChoiceDialogRunnable implements Runnable { 
		
		final FingerPaint paint;
		WordChoiceDialogRunnable (FingerPaint fingerPaint){ paint = fingerPaint;}  
		
		public void run() {
			        	
			    	    // Stopping first keeps an earlier timer from ticking into the new dialog.
			    	    paint.stopTimer();	
					
			    	    paint.marqueeText.setText("Your drawing round");                		    	           
					    // The array holds three words, so the query must return at most three
					    // rows. If it returns fewer, the unfilled buttons get null text.
					    String[] words = new String[3];    	    	            
					    
					    CharCipher.getInstance();//init CharCipher
					    
					    Cursor cur = null;
					    
					    // Modes ZERO, ONE and TWO draw words from the category of getCategoryName; any
					    // other mode uses "General".
					    if(ApplicationManager.getGameMode() ==  EntryComparable.ZERO || ApplicationManager.getGameMode() ==  EntryComparable.TWO ) {					    	
					    	
					    	cur = paint.wordManager.getCategoryWords(ApplicationManager.getCategoryName().replace("_", " "));
					    	
					    }else if(ApplicationManager.getGameMode() ==  EntryComparable.ONE) {
					    	
					    	cur = paint.wordManager.getCategoryWords(ApplicationManager.getCategoryName().replace("_", " "));					    	
					    }else {
					    	
					    	cur = paint.wordManager.getCategoryWords("General");
					    	
					    }		    	    	    	    	
					     
					     // moveToFirst is false for an empty cursor, so every word stays null.
					     if (cur.moveToFirst()) 
					     {
					    	 int i=0;   
					    	 do 
					    	 {
						    // Each stored word is decoded with CharCipher before display.
						    // getInstance is called above, before this loop.
						    words[i]= CharCipher.decode(cur.getString(cur.getColumnIndex("word")));
					  
					   	    i++;
					   	    	    	                 
					        }while (cur.moveToNext()); 
					    }

					    // The cursor is closed once the words are copied out. Nothing here reads
					    // from it afterwards.
					    cur.close();
					    
					    // the result is not used
					    int value = paint.wordManager.findCategoryId(ApplicationManager.getCategoryName().replace("_", " ")) + 10;
								    
					    // The dialog is stored on FingerPaint so the word, skip and timer handlers
					    // can cancel it.
					    paint.timerDialog = new Dialog(paint, R.style.Theme_Dialog_Bg); 
					    paint.timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);				    
					    paint.timerDialog.setContentView(R.layout.choose_word_dialog);
					    paint.timerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					    
					    // Because the dialog is not cancelable, Back cannot close it. Only the
					    // word buttons, the skip button or the timer end it.
					    paint.timerDialog.setCancelable(false);
					    
					    Button wordb1 = (Button) paint.timerDialog.findViewById(R.id.wordbtn1);
					    Button wordb2 = (Button) paint.timerDialog.findViewById(R.id.wordbtn2);
					    Button wordb3 = (Button) paint.timerDialog.findViewById(R.id.wordbtn3);
					    
					    // The skip button and timer view come from the dialog's layout and are
					    // stored on FingerPaint for later use.
					    paint.skipRoundButton = (Button) paint.timerDialog.findViewById(R.id.skipRoombutton);
					    
					    paint.roundTimerView = (TimerAnimation) paint.timerDialog.findViewById(R.id.roundTimer);
					    
					    Typeface customFont = Typeface.createFromAsset(paint.getAssets(), "fonts/Doctor Soos Bold 2.0.ttf");
					    wordb1.setTypeface(customFont);
					    wordb2.setTypeface(customFont);
					    wordb3.setTypeface(customFont);
					    wordb1.setText(words[0]);
					    wordb2.setText(words[1]);
					    wordb3.setText(words[2]);
					    			
							// The 20000 ms choice timer starts before the dialog is shown.
							paint.startTimer(20000);
	                  		    
							paint.skipRoundButton.setOnClickListener(new SkipRoundClickListener(this));
							    
							wordb1.setOnClickListener(new FirstWordClickListener(this, wordb1));
							    
							wordb2.setOnClickListener(new SecondWordClickListener(this, wordb2));		     				            
									
							wordb3.setOnClickListener(new ThirdWordClickListener(this, wordb3));		     				            
							    					   							   
									// If a winner dialog exists but no help dialog, nothing is
									// shown even though listeners and timer are set.
									if(paint.winnerDialog == null && paint.helpDialog == null) 
									{
										paint.timerDialog.show();	
										paint.startTimer(20000);
									}else if(paint.helpDialog!=null && paint.helpDialog.isShowing()) 
									{
										
										// While help is showing, the me-versus-bot button is
										// dimmed to alpha 150 of 255 and disabled. The choice
										// dialog is not shown.
										paint.meVsBotButton.getBackground().setAlpha(150);
										paint.meVsBotButton.setEnabled(false);
									}			   		    								  
				} 	
	};
