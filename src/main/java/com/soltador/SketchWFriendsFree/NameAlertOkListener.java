/*
 * This OK handler only dismisses its dialog and changes no menu state.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class NameAlertOkListener implements DialogInterface.OnClickListener {
	final MainMenu menu;
	NameAlertOkListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
