/*
 * Handles a tap on the coin label: it restores the shown player name, leaves name edit mode, then
 * opens the subscription dialog with reason RAN_OUT_OF_COIN.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.billing.DialogReason;

class CoinsClickListener implements View.OnClickListener {
	final MainMenu menu;
	CoinsClickListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onClick(View v) {
		menu.refreshPlayerName();
		menu.setNameEditMode(false);
		menu.showSubscriptionDialog(DialogReason.RAN_OUT_OF_COIN);
	}
}
