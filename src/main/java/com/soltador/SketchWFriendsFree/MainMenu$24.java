package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses.
 */
class MainMenu$24 implements DialogInterface.OnClickListener {
	final MainMenu menu;
	MainMenu$24(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
