/*
 * Closes the invite-friends popup built by ShortOfPlayersRunnable. It shows the timer dialog again
 * only if that dialog exists and is hidden, requestCode is 201, no winner popup exists and more
 * than one player is present.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class InviteFriendsCloseClickListener implements View.OnClickListener {
    final ShortOfPlayersRunnable owner;

    InviteFriendsCloseClickListener(ShortOfPlayersRunnable owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.paint.helpDialog.dismiss();
        this.owner.paint.helpDialog = null;
        if (this.owner.paint.timerDialog != null && !this.owner.paint.timerDialog.isShowing() && this.owner.paint.requestCode == 201 && this.owner.paint.winnerDialog == null && ApplicationManager.getPlayerProfile().getPlayerCount() > 1) {
            this.owner.paint.timerDialog.show();
        }
    }
}
