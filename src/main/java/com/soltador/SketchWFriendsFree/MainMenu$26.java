package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

/**
 * Dialog button that cancels the dialog.
 */
class MainMenu$26 implements DialogInterface.OnClickListener {
	final MainMenu menu;
	MainMenu$26(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onClick(DialogInterface dialog, int id) {

		dialog.cancel();
	}
}
