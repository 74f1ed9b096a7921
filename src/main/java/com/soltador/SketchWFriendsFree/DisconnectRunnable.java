/*
 * Tears down the screen on disconnect. It dismisses dialogs, hides the answer input and stops the
 * timer, then resets the shared player profile and game settings, disconnects and pops the
 * activity.
 */
package com.soltador.SketchWFriendsFree;

class DisconnectRunnable implements Runnable {
    final FingerPaint paint;

    DisconnectRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
        this.paint.dismissDialogs();
        this.paint.hideAnswerInput();
        this.paint.stopTimer();
        ApplicationManager.getPlayerProfile().reset();
        ApplicationManager.getGameSettings().reset();
        ApplicationManager.getGameSettings().disconnect();
        ApplicationManager.popActivity();
    }
}
