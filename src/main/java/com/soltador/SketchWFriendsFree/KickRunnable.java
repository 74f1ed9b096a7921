/*
 * Removes the player from the room. Each open brush, timer, winner, help-popup and post dialog is
 * dismissed and its field nulled. The shared profile and settings are then reset, the room is
 * left, the answer input hidden and the timer stopped, and the activity pops with result code 503.
 */
package com.soltador.SketchWFriendsFree;

class KickRunnable implements Runnable {
    final FingerPaint paint;

    KickRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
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
        // leaving is raised before the room is left and the activity popped.
        this.paint.leaving = true;
        ApplicationManager.getPlayerProfile().reset();
        ApplicationManager.getGameSettings().reset();
        ApplicationManager.getGameSettings().leaveRoom();
        this.paint.hideAnswerInput();
        this.paint.stopTimer();
        // Setting 503 here, where LeaveRoomRunnable sets RESULT_OK, is the only difference in
        // outcome from that class; the rest matches apart from its log line.
        this.paint.setResult(503, null);
        ApplicationManager.popActivity();
    }
}
