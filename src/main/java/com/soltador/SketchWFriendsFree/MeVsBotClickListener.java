/*
 * Starts Me vs Bot mode from the main menu when a player name is saved, and otherwise asks for a
 * name.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Intent;
import android.view.View;

class MeVsBotClickListener implements View.OnClickListener {
	final MainMenu menu;

	MeVsBotClickListener(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onClick(View view) {
		this.menu.refreshPlayerName();
		this.menu.setNameEditMode(false);
		if (this.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
			this.menu.logMode("MeVsBot");
			ApplicationManager.getGameSettings().reset();
			// Disabled before launch so repeated taps don't start a second activity; request code
			// 2 identifies this launch in the menu's activity result.
			this.menu.meVsBotBtn.setEnabled(false);
			this.menu.startActivityForResult(new Intent(this.menu, MeVsBot.class), 2);
			return;
		}
		this.menu.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MeVsBotClickListener.this.menu.showNameRequiredAlert();
			}
		});
	}
}
