/*
 * OK handler for the alert built by NotificationAlertRunnable. Dismissing the dialog is its only
 * action.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class NotificationOkListener implements DialogInterface.OnClickListener {
	NotificationOkListener(NotificationAlertRunnable runnable) {
		owner = runnable;
	}

	final NotificationAlertRunnable owner;

	public void onClick(DialogInterface dlg, int i) {
		dlg.dismiss();
	}
}
