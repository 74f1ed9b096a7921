/*
 * Confirms exit. It cancels the dialog, deletes the word database archive, disconnects the game
 * session, sets game state 1 and clears the activities. It then shuts down ads and ends the
 * analytics session.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

import com.soltador.ads.AdManager;
import com.soltador.analytics.FlurryTracker;

class ExitYesListener implements DialogInterface.OnClickListener {
	final MainMenu menu;
	ExitYesListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onClick(DialogInterface dialog, int id) {

		dialog.cancel();
		menu.deleteWordDbArchive();
		ApplicationManager.getGameSettings().disconnect();
		ApplicationManager.setGameState(1);
		ApplicationManager.clearActivities();
		AdManager.onDestroy();
		FlurryTracker.endSession(menu);

	}
}
