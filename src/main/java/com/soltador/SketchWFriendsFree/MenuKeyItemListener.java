package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.AdapterView;

/**
 * Menu item listener: position 1 leaves the session; every other position does nothing.
 */
class MenuKeyItemListener implements AdapterView.OnItemClickListener {
	final MainMenu menu;
	MenuKeyItemListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (position) {
		case 1:
			// leave the current session and go back to the connect state
			ApplicationManager.getGameSettings().disconnect();
			// Game state 1 is the state the connection runnable treats as connecting.
			ApplicationManager.setGameState(1);
			// Runs only after disconnecting and setting state 1, so the screens close with that
			// state already in place.
			ApplicationManager.clearActivities();
			break;
		}

	}
}
