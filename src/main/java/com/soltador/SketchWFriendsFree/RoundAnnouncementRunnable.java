/*
 * Runnable that announces a new round once the turn counter is above zero. It finds the drawer
 * from the players' ready flags and updates the marquee. It consumes a coin and sets the round
 * counter. It then appends the same separator and round line to both guess logs and to the log.
 */
package com.soltador.SketchWFriendsFree;

import android.text.Html;

import com.soltador.store.log.SoltadorLog;

	/* announces the current drawer and round number in the marquee and guess logs */
	 class RoundAnnouncementRunnable implements Runnable{		
		final FingerPaint paint;
		
		RoundAnnouncementRunnable(FingerPaint fingerPaint) {paint = fingerPaint;}		
		public void run() {
				
				// At turn 0 the whole announcement is skipped, including consumeCoin.
				if(ApplicationManager.getPlayerProfile().getTurn() > 0) {
				String parti="";
			
				for(int i=0;i<ApplicationManager.getPlayerProfile().getPlayers().size();i++){
					// The first slot is checked on every pass. If it is ready, the local text is
					// used at once. Otherwise the first other ready slot names the drawer. If no
					// slot is ready, parti stays empty and the marquee is left unchanged.
					if(ApplicationManager.getPlayerProfile().getPlayers().get(0).ready){paint.marqueeText.setText("Your drawing round.");parti = "It's your drawing round!";break;}
					if(ApplicationManager.getPlayerProfile().getPlayers().get(i).ready){
						paint.marqueeText.setText(ApplicationManager.getPlayerProfile().getPlayers().get(i).name+"'s drawing round.");
						parti = ApplicationManager.getPlayerProfile().getPlayers().get(i).name+"'s drawing round.";
						break;
					}		
				}
				// A coin is consumed once per announced round.
				paint.consumeCoin();

				// The total is fixed at 10, so turn 3 shows "3/10".
				paint.roundCountText.setText(ApplicationManager.getPlayerProfile().getTurn()+"/"+10);  								
				
				paint.guessedText.append("\n");
				// Inside Html.fromHtml, the "\n" collapses to a space, so the line break comes
				// from the <br/> tag.
				paint.guessedText.append(Html
						.fromHtml("<font color=\"#626262\">"
								+ "---------------------------------------"+ "</font>" + "<br/>"
										+  "<font color=\"#626262\">"+"\n"+parti+" Round "
										+ ApplicationManager.getPlayerProfile().getTurn()+" of 10"+"</font>"));

				SoltadorLog.logInfo(parti+"round. "+"Round "
						+ ApplicationManager.getPlayerProfile().getTurn()+" of 10");
				
				// guessedText1 gets the same text as guessedText, so both logs stay in step.
				paint.guessedText1.append("\n");
				paint.guessedText1.append(Html
						.fromHtml("<font color=\"#626262\">"
								+ "---------------------------------------"+ "</font>" + "<br/>"
										+  "<font color=\"#626262\">"+"\n"+parti+" Round "
										+ ApplicationManager.getPlayerProfile().getTurn()+" of 10"+"</font>"));
				
				}
			
	}};
