/*
 * Marks the activity as leaving and hides the soft keyboard when its view is clicked.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class LeavingClickListener implements View.OnClickListener {
    final FingerPaint paint;

    LeavingClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        paint.leaving = true;
        paint.hideKeyboard();
    }
}
