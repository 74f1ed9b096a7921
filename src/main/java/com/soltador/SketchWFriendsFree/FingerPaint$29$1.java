package com.soltador.SketchWFriendsFree;

import android.view.View;

/**
 * Closes the winner popup and marks the activity as leaving.
 */
class FingerPaint$29$1 implements View.OnClickListener {
    final FingerPaint$29 owner;

    FingerPaint$29$1(FingerPaint$29 owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.paint.winnerDialog.dismiss();
        this.owner.paint.winnerDialog = null;
        this.owner.paint.leaving = true;
        this.owner.paint.hideKeyboard();
    }
}
