/*
 * Builds and shows a non-cancelable alert titled "Notification!" with the given message, and OK is
 * its only exit. Because it creates and shows a dialog, it has to run on a thread with a Looper,
 * normally the UI thread.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;

class NotificationAlertRunnable implements Runnable {
	final MainMenu menu;
	private final String   message;

	NotificationAlertRunnable(MainMenu mainMenu, String message) {
		menu = mainMenu;
		this.message = message;
	}

	public void run() {

		AlertDialog.Builder dlgAlert;
		// themed builder is missing on older platforms
		try {
			dlgAlert = new AlertDialog.Builder(menu, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			dlgAlert = new AlertDialog.Builder(menu);
		}
		dlgAlert.setTitle("Notification!");
		dlgAlert.setMessage(message);
		dlgAlert.setCancelable(false);
		dlgAlert.setNeutralButton("OK", new NotificationOkListener(this));

		dlgAlert.show();

	}

}
