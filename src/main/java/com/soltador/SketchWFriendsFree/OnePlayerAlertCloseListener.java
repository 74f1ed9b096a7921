/*
 * Handles the neutral button of the one-player alert built by ShortOfPlayersRunnable; it only
 * cancels that dialog.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class OnePlayerAlertCloseListener implements DialogInterface.OnClickListener {
    final ShortOfPlayersRunnable owner;

    OnePlayerAlertCloseListener(ShortOfPlayersRunnable owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
