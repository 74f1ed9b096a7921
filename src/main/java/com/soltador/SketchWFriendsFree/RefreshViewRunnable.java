/*
 * Syncs the main menu's controls with ApplicationManager's game state. State 1 shows the progress
 * spinners and disables play, along with the join and create buttons when the private room dialog
 * is showing. State 2 reverses this, and any other state changes nothing.
 */
package com.soltador.SketchWFriendsFree;

import android.util.Log;
import android.view.View;

class RefreshViewRunnable implements Runnable {
	RefreshViewRunnable(MainMenu paramMainMenu) {
		menu = paramMainMenu;
	}

	final MainMenu menu;

	public void run() {
		switch (ApplicationManager.getGameState()) {
		case 1:

			// connecting: show progress and block the room buttons
			if ((menu.privateRoomDialog != null) && (menu.privateRoomDialog.isShowing())) {
				menu.prvProgressBar.setVisibility(View.VISIBLE);
				// Alpha 150 out of 255 dims the button backgrounds while they are disabled. State
				// 2 sets 255 to restore full opacity.
				menu.prvJoinBtn.getBackground().setAlpha(150);
				menu.prvJoinBtn.setEnabled(false);
				menu.prvCreateBtn.getBackground().setAlpha(150);
				menu.prvCreateBtn.setEnabled(false);
			}

			menu.playNowProgress.setVisibility(View.VISIBLE);
			menu.playBtn.setEnabled(false);

			// Reconnect is called only while the peer is Disconnected, so repeated runs in state 1
			// do not call it again once the peer has left that state.
			if (ApplicationManager.getGameSettings().getState() == app.lobby.session.PeerState.Disconnected) {
				Log.d("CONNECT", "CONNECT TO PHOTON");
				ApplicationManager.getGameSettings().reconnect();
			}

			break;
		case 2:

			if ((menu.privateRoomDialog != null) && (menu.privateRoomDialog.isShowing())) {
				menu.prvProgressBar.setVisibility(View.INVISIBLE);
				menu.prvJoinBtn.getBackground().setAlpha(255);
				menu.prvJoinBtn.setEnabled(true);
				menu.prvCreateBtn.getBackground().setAlpha(255);
				menu.prvCreateBtn.setEnabled(true);
			}

			menu.playNowProgress.setVisibility(View.INVISIBLE);
			menu.playBtn.setEnabled(true);

			break;

		default:
			break;
		}

	}
}
