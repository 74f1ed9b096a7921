/*
 * When the not-enough-coins dialog from PlayAgainClickListener closes, this sets the showIap
 * preference to true, reaching the activity through owner.owner.paint.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.common.AppUtils;
import com.soltador.common.CloseListener;

class NoCoinsCloseListener implements CloseListener {
    final PlayAgainClickListener owner;

    NoCoinsCloseListener(PlayAgainClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        AppUtils.putPrefBoolean(this.owner.owner.paint, "showIap", true);
    }
}
