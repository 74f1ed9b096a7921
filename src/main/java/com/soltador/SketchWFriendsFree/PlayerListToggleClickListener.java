/*
 * Toggles between the player list and the button that reopens it. Exactly one of the two is
 * visible after each click.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

	class PlayerListToggleClickListener implements View.OnClickListener {
		final FingerPaint paint;
		
		PlayerListToggleClickListener(FingerPaint fingerPaint) {this.paint = fingerPaint;}

		public void onClick(View v) {
				
				// Anything other than VISIBLE, such as INVISIBLE or GONE, counts as hidden and
				// reopens the list.
				if(paint.playerListLayout.getVisibility()==View.VISIBLE) { paint.playerListLayout.setVisibility(View.INVISIBLE);paint.showListButton.setVisibility(View.VISIBLE); }
		        else {paint.playerListLayout.setVisibility(View.VISIBLE); paint.showListButton.setVisibility(View.INVISIBLE);}					
			}
	};
