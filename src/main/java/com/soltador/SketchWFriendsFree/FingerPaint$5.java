package com.soltador.SketchWFriendsFree;

import android.view.View;

class FingerPaint$5 implements View.OnClickListener {
    final FingerPaint paint;

    FingerPaint$5(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        // Sets the leaving flag before the keyboard is hidden.
        paint.leaving = true;
        paint.hideKeyboard();
    }
}
