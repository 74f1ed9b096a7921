/*
 * Opens the help popup. The button is disabled and the timer bar hidden before HelpPopupRunnable
 * is queued on the UI thread.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final FingerPaint paint;

    HelpClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        paint.helpButton.setEnabled(false);
        paint.hideTimerBar();
        paint.runOnUiThread(new HelpPopupRunnable(paint));
    }
}
