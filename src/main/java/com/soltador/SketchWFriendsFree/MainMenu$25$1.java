package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

/**
 * OK button of the notification alert.
 */
class MainMenu$25$1 implements DialogInterface.OnClickListener {
	MainMenu$25$1(MainMenu$25 runnable) {
		owner = runnable;
	}

	final MainMenu$25 owner;

	public void onClick(DialogInterface dlg, int i) {
		dlg.dismiss();
	}
}
