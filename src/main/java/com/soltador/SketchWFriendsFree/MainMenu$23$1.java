package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the invitation popup.
 */
class MainMenu$23$1 implements View.OnClickListener {
	MainMenu$23$1(MainMenu$23 runnable, Dialog dialog2) {
		owner = runnable;
		dialog = dialog2;
	}

	final MainMenu$23 owner;
	private final Dialog dialog;

	public void onClick(View v) {
		dialog.dismiss();
	}
}
