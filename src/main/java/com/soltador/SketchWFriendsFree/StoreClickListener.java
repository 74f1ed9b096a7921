/*
 * Opens the subscription dialog from the main menu and logs the Store mode; unlike the other menu
 * buttons it needs no saved player name.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.billing.DialogReason;

class StoreClickListener implements View.OnClickListener {
    final MainMenu menu;

    StoreClickListener(MainMenu mainMenu) {
        this.menu = mainMenu;
    }

    @Override
    public void onClick(View view) {
        this.menu.refreshPlayerName();
        this.menu.setNameEditMode(false);
        this.menu.showSubscriptionDialog(DialogReason.SUBSCRIPTION);
        this.menu.logMode("Store");
    }
}
