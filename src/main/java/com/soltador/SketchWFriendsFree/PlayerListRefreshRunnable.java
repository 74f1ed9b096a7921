/*
 * Runnable that rebuilds the on-screen player list, but only while the game state is 3. It filters
 * the profile's player slots and gives the result to a new PlayerAdapter with FingerPaint's image
 * loader.
 */
package com.soltador.SketchWFriendsFree;

import java.util.ArrayList;

import com.soltador.game.PlayerSlot;

	class PlayerListRefreshRunnable implements Runnable {
		final FingerPaint paint;
		
		PlayerListRefreshRunnable (FingerPaint fingerPaint) {paint = fingerPaint;}
			public void run() {
				// update player list only if player is in game
				if(ApplicationManager.getGameState() == 3) {
						 
					
					ArrayList<PlayerSlot> temp = ApplicationManager.getPlayerProfile().getPlayers();
					ArrayList<PlayerSlot> master = new ArrayList<PlayerSlot>();
					
					// filter
					for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
						// Slots whose position is -1 are left out. The loop bound is
						// getPlayerCount, so that count must not exceed the list size.
						if (temp.get(i).position != -1)
						{
					    	   // This renames the shared PlayerSlot itself, not a copy, so the
					    	   // placeholder stays in the profile's list.
					    	   if(temp.get(i).name.length() == 0)temp.get(i).name = "A New player joining";
						    	   
							master.add(temp.get(i));
						}
					}
					
					// A new adapter is set on every refresh rather than updating the old one.
					paint.singleCellList.invalidate();
					paint.singleCellList.setAdapter(new PlayerAdapter(paint,
							master, paint.imageLoader));
				}        									
		}
		};
