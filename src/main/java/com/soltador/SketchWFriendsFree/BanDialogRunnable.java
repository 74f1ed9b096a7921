/*
 * Builds and shows the ban dialog with the given title and text; cancelling it is the only action
 * wired here, and it resets game settings, sets game state 1 and calls
 * ApplicationManager.clearActivities.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

class BanDialogRunnable implements Runnable {
	final MainMenu menu;
	private final String title;
	private final String text;

	BanDialogRunnable(MainMenu mainMenu, String str, String str2) {
		this.title = str;
		this.text = str2;
		this.menu = mainMenu;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(this.menu, R.style.Theme_Dialog_Bg);
		// Feature 1 removes the title bar, and it has to be requested before setContentView.
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.black_listed);
		// -1 and -2 give a MATCH_PARENT width and a WRAP_CONTENT height.
		dialog.getWindow().setLayout(-1, -2);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(R.id.BlackListAlertTitle)).setText(this.title);
		((TextView) dialog.findViewById(R.id.BlackListAlertText)).setText(this.text);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				ApplicationManager.getGameSettings().reset();
				ApplicationManager.setGameState(1);
				ApplicationManager.clearActivities();
			}
		});
		dialog.show();
	}
}
