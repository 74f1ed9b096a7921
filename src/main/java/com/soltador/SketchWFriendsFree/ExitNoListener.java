/*
 * Handles the negative button of the exit dialog. It only cancels the dialog, leaving the menu and
 * the connection as they are.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class ExitNoListener implements DialogInterface.OnClickListener {
	final MainMenu menu;
	ExitNoListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onClick(DialogInterface dialog, int id) {

		dialog.cancel();
	}
}
