/*
 * Handles the Twitter share button using its tag as state, like the Facebook button. An "enable"
 * tag disables the button, logs an Open Graph action and starts a TwitterShareTask with the
 * keyword, or "empty" if none, plus a fixed tweet text. A "disable" tag only prompts a user
 * without stored Twitter tokens to log in.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Toast;

	class TwitterDrawingShareClickListener implements View.OnClickListener {  
		final FingerPaint paint;
		TwitterDrawingShareClickListener(FingerPaint paint) {this.paint = paint;} 
		   
		    public void onClick(View v) {
		    	
		       // After the first share the tag is "disable", and no shown code resets it.
		       if(paint.twitterServerShareButton.getTag().equals("enable")) {
				    
		    	   paint.twitterServerShareButton.setTag("disable");
		    	   paint.twitterServerShareButton.setBackgroundResource(R.drawable.icon_twitter_disabled);

					
		    	   paint.logOpenGraphAction("OpenGraphTwitter");
		    	   
					// Without a keyword the literal "empty" is sent in its place, so the task
					// always gets two arguments.
					if (ApplicationManager.getKeyword().length() > 0)// for server
																	// draw
																	// round
					{
				
						// The keyword comes first and the tweet text second in both branches.
						new TwitterShareTask(paint).execute(ApplicationManager.getKeyword(),"Look what I just drew on @SketchWFriends! ");	
						
					}else{						
						new TwitterShareTask(paint).execute("empty","Look what I just drew on @SketchWFriends! ");						
					}
		    	   					   
			      }else if (paint.twitterServerShareButton.getTag().equals("disable")) {
		    	   
		    	   // Mode 0 is Context.MODE_PRIVATE. The token and secret are read fresh from this
		    	   // file on every disabled click.
		    	   paint.twitterPrefs = paint.getSharedPreferences(
								"TW_PREFS_NAME", 0);

						String token = paint.twitterPrefs.getString("access_token", null);
						String secret = paint.twitterPrefs.getString("access_token_secret", null);

						// The prompt appears only when both values are missing. If only one is
						// stored, nothing happens.
						if(token==null && secret==null) {			    		   						
			    		   Toast.makeText(paint.getApplicationContext(), "You can share this only when you login with Twitter from the Settings menu on the main screen.", Toast.LENGTH_SHORT).show();			    							    			    		 
			    	   }		    	 
		       }
		    } 
	  };
