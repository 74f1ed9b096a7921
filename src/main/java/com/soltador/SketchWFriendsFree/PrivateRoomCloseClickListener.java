/*
 * Handles the close button of the private room dialog. It re-enables privateRoomBtn, dismisses the
 * dialog and clears menu.privateRoomDialog, which other listeners null-check.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class PrivateRoomCloseClickListener implements View.OnClickListener {
	final MainMenu menu;
	PrivateRoomCloseClickListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onClick(View v) {
		menu.privateRoomBtn.setEnabled(true);
		menu.privateRoomDialog.dismiss();
		menu.privateRoomDialog = null;

	}
}
