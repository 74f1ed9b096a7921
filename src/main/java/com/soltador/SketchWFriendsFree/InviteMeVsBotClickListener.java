/*
 * Closes the invite popup and starts MeVsBot for a result with request code 1010, tagging the
 * intent with FROM_WHERE set to FINGER_PAINT.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Intent;
import android.view.View;

class InviteMeVsBotClickListener implements View.OnClickListener {
    final ShortOfPlayersRunnable owner;

    InviteMeVsBotClickListener(ShortOfPlayersRunnable owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.paint.helpDialog.dismiss();
        this.owner.paint.helpDialog = null;
        // leaving is set before the new activity starts, as KickRunnable, LeaveRoomRunnable and
        // WinnerCloseClickListener also do.
        this.owner.paint.leaving = true;
        Intent intent = new Intent(this.owner.paint, MeVsBot.class);
        intent.putExtra("FROM_WHERE", "FINGER_PAINT");
        this.owner.paint.startActivityForResult(intent, 1010);
    }
}
