/*
 * Asks the game settings to join a random room using the property map given at construction.
 * Unlike JoinRandomRoomRunnable, it shows no wait dialog.
 */
package com.soltador.SketchWFriendsFree;

import java.util.HashMap;

class RetryRandomRoomRunnable implements Runnable {
	private final HashMap map;
	final MainMenu menu;
	RetryRandomRoomRunnable(MainMenu mainMenu, HashMap map) {
		menu = mainMenu;
		this.map = map;
	}
	@Override
	public void run() {
		ApplicationManager.getGameSettings().joinRandomRoom(map);
	}
}
