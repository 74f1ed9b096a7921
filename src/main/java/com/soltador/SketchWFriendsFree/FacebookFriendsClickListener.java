/*
 * Opens the Facebook friends dialog from the main menu when a player name is saved, and otherwise
 * asks for a name.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class FacebookFriendsClickListener implements View.OnClickListener {
    final MainMenu menu;

    FacebookFriendsClickListener(MainMenu mainMenu) {
        this.menu = mainMenu;
    }

    @Override
    public void onClick(View view) {
        this.menu.refreshPlayerName();
        this.menu.setNameEditMode(false);
        if (this.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
            // Disabled before the dialog opens so repeated taps don't open it again while the
            // button stays disabled.
            this.menu.facebookFriendBtn.setEnabled(false);
            this.menu.showFacebookFriendsDialog();
            return;
        }
        this.menu.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookFriendsClickListener.this.menu.showNameRequiredAlert();
            }
        });
    }
}
