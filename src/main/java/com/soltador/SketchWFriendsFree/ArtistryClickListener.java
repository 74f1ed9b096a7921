/*
 * Starts Artistry mode from the main menu when a player name is saved, and otherwise asks for a
 * name.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Intent;
import android.view.View;

class ArtistryClickListener implements View.OnClickListener {
	final MainMenu menu;

	ArtistryClickListener(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onClick(View view) {
		this.menu.refreshPlayerName();
		this.menu.setNameEditMode(false);
		if (this.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
			this.menu.logMode("Artistry");
			ApplicationManager.getGameSettings().reset();
			// The button is disabled before launching so further taps cannot start a second
			// activity; request code 4 identifies this launch in the menu's activity result.
			this.menu.artistryBtn.setEnabled(false);
			this.menu.startActivityForResult(new Intent(this.menu, ArtistryMode.class), 4);
			return;
		}
		this.menu.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArtistryClickListener.this.menu.showNameRequiredAlert();
			}
		});
	}
}
