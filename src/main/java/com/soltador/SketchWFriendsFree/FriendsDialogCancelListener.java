/*
 * When the friends dialog is cancelled, this re-enables facebookFriendBtn and dismisses the
 * dialog, logging the cancel first.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;
import android.util.Log;

class FriendsDialogCancelListener implements DialogInterface.OnCancelListener {
	final MainMenu menu;
	FriendsDialogCancelListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("Dialog", "oncancel");
		menu.facebookFriendBtn.setEnabled(true);
		dialog.dismiss();

	}

}
