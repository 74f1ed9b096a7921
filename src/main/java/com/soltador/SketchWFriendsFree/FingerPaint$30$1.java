package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

/**
 * The alert's only button; it just cancels the dialog.
 */
class FingerPaint$30$1 implements DialogInterface.OnClickListener {
    final FingerPaint$30 owner;

    FingerPaint$30$1(FingerPaint$30 owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
