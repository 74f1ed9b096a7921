/*
 * Switches the screen into drawing mode for the local player. It shows child 1 of viewFlipper,
 * points paint.paintView at customPaintView and registers that view with ApplicationManager. It
 * then resets the brush, the colour and any stroke limit read from the room name. Open brush,
 * timer and help popups are closed, the answer field and soft keyboard are hidden, and the round,
 * timer, share buttons and canvas are reset.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltador.shapes.PathShape;

class DrawerModeRunnable implements Runnable {
    final FingerPaint paint;

    DrawerModeRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
        this.paint.timeRemaining = 0;
        // 201 is the value PlayAgainClickListener and InviteFriendsCloseClickListener test before
        // reshowing the timer dialog; GuesserModeRunnable sets 202 instead.
        this.paint.requestCode = 201;
        this.paint.viewFlipper.setDisplayedChild(1);
        this.paint.paintView = null;
        // The field is re-read from the layout because GuesserModeRunnable leaves it on
        // customPaintView1, and every call below must reach customPaintView.
        this.paint.paintView = (CustomPaintView) this.paint.findViewById(R.id.customPaintView);
        this.paint.paintView.setFingerPaintListener(this.paint);
        ApplicationManager.setPaintView(this.paint.paintView);
        // With the keyword empty, GuessSubmitRunnable treats every guess as plain chat.
        ApplicationManager.setKeyword("");
        this.paint.paintView.setEnabled(true);
        this.paint.paintView.setTouchEnable(true);
        this.paint.paintView.setPencilOrRubber(50);
        this.paint.paintView.setShapeType(50);
        this.paint.paintView.setBrush(new PathShape());
        this.paint.paintView.setStrokeWidth(3.0f);
        if (this.paint.selectedColor == null) {
            this.paint.paintView.setPaintColor(Color.BLACK);
        } else {
            this.paint.paintView.setPaintColor(this.paint.selectedColor.intValue());
        }
        String d = ApplicationManager.getGameSettings().getCurrentRoom().getName();
        // The prefixes cannot match each other's text, because STRKPR has no underscore right
        // after STRK. The character right after the prefix is read as the stroke type: for a room
        // named SWF_STRK_4x, index 9 is '4', giving type 4 with the stroke count reset to 0. A
        // non-digit there makes parseInt throw, and charAt throws if the name ends right at the
        // prefix.
        if (d.contains("SWF_STRK_") || d.contains("SWF_STRKPR_")) {
            if (d.contains("SWF_STRK_")) {
                this.paint.paintView.setStokeType(Integer.parseInt(Character.toString(d.charAt("SWF_STRK_".length()))));
                this.paint.paintView.setStokeCount(0);
            }
            if (d.contains("SWF_STRKPR_")) {
                this.paint.paintView.setStokeType(Integer.parseInt(Character.toString(d.charAt("SWF_STRKPR_".length()))));
                this.paint.paintView.setStokeCount(0);
            }
        }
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
        this.paint.answerEditText.setVisibility(View.INVISIBLE);
        ((InputMethodManager) this.paint.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.paint.answerEditText.getWindowToken(), 0);
        this.paint.endRound();
        this.paint.stopTimer();
        this.paint.updateShareButtons();
        this.paint.paintView.clearCanvas();
        this.paint.paintView.clearDrawingData();
    }
}
