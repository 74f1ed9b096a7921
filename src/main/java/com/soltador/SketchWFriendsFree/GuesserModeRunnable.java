/*
 * Switches the screen into guessing mode. It shows child 0 of viewFlipper, clears the selected
 * word and clue, and points paint.paintView at customPaintView1 with touch turned off. It also
 * opens the answer field with focus. Any brush, timer or help popup is then closed, and the round,
 * timer, share buttons, sharing layout and canvas are reset.
 */
package com.soltador.SketchWFriendsFree;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soltador.shapes.PathShape;

class GuesserModeRunnable implements Runnable {
    final FingerPaint paint;

    GuesserModeRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
        // GuessSubmitRunnable checks for 202 before offering the sharing layout.
        this.paint.requestCode = 202;
        this.paint.viewFlipper.setDisplayedChild(0);
        this.paint.selectedWordLayout.setVisibility(View.INVISIBLE);
        this.paint.clueText.setText("");
        // The icon is synced to the log's current visibility, using the same icon pairing as
        // ChatToggleClickListener.
        if (this.paint.guessedText1.getVisibility() == View.VISIBLE) {
            this.paint.hideEchoButton.setImageResource(R.drawable.icon_chat_show);
        } else {
            this.paint.hideEchoButton.setImageResource(R.drawable.icon_chat_hide);
        }
        this.paint.paintView = null;
        this.paint.paintView = (CustomPaintView) this.paint.findViewById(R.id.customPaintView1);
        this.paint.paintView.setFingerPaintListener(this.paint);
        ApplicationManager.setPaintView(this.paint.paintView);
        this.paint.editFrame.setVisibility(View.VISIBLE);
        this.paint.answerEditText.setVisibility(View.VISIBLE);
        this.paint.answerEditText.requestFocus();
        // After requestFocus, a synthetic tap at (0,0) is dispatched straight to the answer field,
        // as an ACTION_DOWN followed by an ACTION_UP.
        this.paint.answerEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
        this.paint.answerEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
        this.paint.answerEditText.setText("");
        // Both the enabled flag and touch handling are turned off here, the reverse of
        // DrawerModeRunnable, which turns both on.
        this.paint.paintView.setEnabled(false);
        this.paint.paintView.setTouchEnable(false);
        this.paint.paintView.setPencilOrRubber(50);
        this.paint.paintView.setShapeType(50);
        this.paint.paintView.setBrush(new PathShape());
        if (this.paint.brushWidthDialog != null && this.paint.brushWidthDialog.isShowing()) {
            this.paint.brushWidthDialog.dismiss();
            this.paint.brushWidthDialog = null;
        }
        if (this.paint.timerDialog != null && this.paint.timerDialog.isShowing()) {
            this.paint.timerDialog.dismiss();
            this.paint.timerDialog = null;
        }
        if (this.paint.popupWindow != null && this.paint.popupWindow.isShowing()) {
            this.paint.helpButton.setEnabled(true);
            this.paint.popupWindow.dismiss();
            this.paint.popupWindow = null;
        }
        this.paint.endRound();
        this.paint.stopTimer();
        this.paint.updateShareButtons();
        this.paint.sharingLayout.setVisibility(View.GONE);
        this.paint.paintView.clearCanvas();
    }
}
