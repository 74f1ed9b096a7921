/*
 * Runs the normal leave-room teardown. It dismisses and nulls each open brush, timer, winner,
 * help-popup and post dialog, marks the activity as leaving and logs the leave. It then resets the
 * shared player profile and game settings, leaves the room, hides the answer input, stops the
 * timer and pops the activity with RESULT_OK.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;

import com.soltador.store.log.SoltadorLog;

class LeaveRoomRunnable implements Runnable {
    final FingerPaint paint;

    LeaveRoomRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
        // Each dialog is dismissed only when it is non-null and showing; a hidden one keeps its
        // reference.
        if (this.paint.brushWidthDialog != null && this.paint.brushWidthDialog.isShowing()) {
            this.paint.brushWidthDialog.dismiss();
            this.paint.brushWidthDialog = null;
        }
        if (this.paint.timerDialog != null && this.paint.timerDialog.isShowing()) {
            this.paint.timerDialog.dismiss();
            this.paint.timerDialog = null;
        }
        if (this.paint.winnerDialog != null && this.paint.winnerDialog.isShowing()) {
            this.paint.winnerDialog.dismiss();
            this.paint.winnerDialog = null;
        }
        if (this.paint.popupWindow != null && this.paint.popupWindow.isShowing()) {
            this.paint.helpButton.setEnabled(true);
            this.paint.popupWindow.dismiss();
            this.paint.popupWindow = null;
        }
        if (this.paint.facebookPostDialog != null && this.paint.facebookPostDialog.isShowing()) {
            this.paint.facebookPostDialog.dismiss();
            this.paint.facebookPostDialog = null;
        }
        this.paint.leaving = true;
        SoltadorLog.logInfo("leave room.");
        ApplicationManager.getPlayerProfile().reset();
        ApplicationManager.getGameSettings().reset();
        ApplicationManager.getGameSettings().leaveRoom();
        this.paint.hideAnswerInput();
        this.paint.stopTimer();
        // RESULT_OK is the one difference in outcome from KickRunnable, which sets 503.
        this.paint.setResult(Activity.RESULT_OK, null);
        ApplicationManager.popActivity();
    }
}
