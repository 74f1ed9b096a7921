/*
 * Shows a "Please wait..." dialog, then asks the game settings to join a random room, passing
 * menu.quickPlayProperties.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.game.DialogHelper;

class JoinRandomRoomRunnable implements Runnable {
	final	MainMenu menu;
	
	JoinRandomRoomRunnable(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void run() {
		DialogHelper.createAppDialog("Please wait...").show();
		ApplicationManager.getGameSettings().joinRandomRoom(menu.quickPlayProperties);

	}
}
