package com.soltador.SketchWFriendsFree;

import com.soltador.common.AppUtils;
import com.soltador.common.CloseListener;

/**
 * When the not-enough-coins dialog closes, sets "showIap" so a purchase prompt can follow.
 */
class FingerPaint$29$2$1 implements CloseListener {
    final FingerPaint$29$2 owner;

    FingerPaint$29$2$1(FingerPaint$29$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        AppUtils.putPrefBoolean(this.owner.owner.paint, "showIap", true);
    }
}
