/*
 * Closes the winner popup, nulls its field, marks the activity as leaving and calls hideKeyboard;
 * it does not leave the room itself.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class WinnerCloseClickListener implements View.OnClickListener {
    final WinnerDialogRunnable owner;

    WinnerCloseClickListener(WinnerDialogRunnable owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.paint.winnerDialog.dismiss();
        this.owner.paint.winnerDialog = null;
        this.owner.paint.leaving = true;
        this.owner.paint.hideKeyboard();
    }
}
