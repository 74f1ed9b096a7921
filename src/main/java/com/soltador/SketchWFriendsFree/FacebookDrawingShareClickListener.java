/*
 * Handles the Facebook share button, using the button's tag as its state. An "enable" tag turns
 * the button off, logs an Open Graph action and, if a keyword is set, posts an upload. A "disable"
 * tag only tells a user without a Facebook access token how to log in.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;

	class FacebookDrawingShareClickListener implements View.OnClickListener {  
		final FingerPaint paint;
		FacebookDrawingShareClickListener(FingerPaint paint) {this.paint = paint;} 
		   
		    public void onClick(View v) {
		    	
		       // No shown code sets the tag back to "enable", so each drawing is shared at most
		       // once through this button.
		       if(paint.fbServerShareButton.getTag().equals("enable")) {
				    
		    	   paint.fbServerShareButton.setTag("disable");
		    	   paint.fbServerShareButton.setBackgroundResource(R.drawable.icon_fb_disabled);

					
		    	   paint.logOpenGraphAction("OpenGraphFacebook");
		    	   
					// An empty keyword means no server-drawn word is set, so nothing is uploaded.
					if (ApplicationManager.getKeyword().length() > 0)// for server draw round
					{
						paint.runOnUiThread(new FacebookDrawingShareRunnable(this));

												
					}
			    	  
		       }else if (paint.fbServerShareButton.getTag().equals("disable")) {
		    	   
		    	
		    	   // When an access token exists, a click on the disabled button does nothing.
		    	   if(AccessToken.getCurrentAccessToken()==null) {
		    		   Toast.makeText(paint.getApplicationContext(), "You can share this only when you login with Facebook from the main screen.", Toast.LENGTH_SHORT).show();
		    	   }		    	 
		       }
		    } 
	  };
