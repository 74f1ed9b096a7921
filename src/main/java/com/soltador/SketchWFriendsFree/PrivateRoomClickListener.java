/*
 * Opens the private room dialog from the main menu when the player passes the entry check and has
 * a saved name; failing the check shows the subscription dialog for running out of coins.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.billing.DialogReason;
import com.soltador.common.AppUtils;

class PrivateRoomClickListener implements View.OnClickListener {
	final MainMenu menu;

	PrivateRoomClickListener(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onClick(View view) {
		this.menu.refreshPlayerName();
		this.menu.setNameEditMode(false);
		// subscribers may always enter; others need at least 10 coins
		if (this.menu.purchaseDb.isFreeVersion() || AppUtils.getCoinsToday(this.menu) >= 10) {
			if (this.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
				this.menu.logMode("PrivateRoom");
				this.menu.privateRoomBtn.setEnabled(false);
				this.menu.showPrivateRoomDialog();
				return;
			}
			this.menu.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PrivateRoomClickListener.this.menu.showNameRequiredAlert();
				}
			});
			return;
		}
		this.menu.showSubscriptionDialog(DialogReason.RAN_OUT_OF_COIN);
	}
}
