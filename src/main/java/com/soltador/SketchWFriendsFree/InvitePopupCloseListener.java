/*
 * Handles the close button of the invitation popup. The popup is not cancelable, so this button
 * and the join button are its only exits.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class InvitePopupCloseListener implements View.OnClickListener {
	InvitePopupCloseListener(RoomInvitePopupRunnable runnable, Dialog dialog2) {
		owner = runnable;
		dialog = dialog2;
	}

	final RoomInvitePopupRunnable owner;
	private final Dialog dialog;

	public void onClick(View v) {
		dialog.dismiss();
	}
}
