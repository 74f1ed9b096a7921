/*
 * Wraps the activity's dismissDialogs call in a Runnable so it can be posted and run later.
 */
package com.soltador.SketchWFriendsFree;

class DismissDialogsRunnable implements Runnable {
    final FingerPaint paint;

    DismissDialogsRunnable(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void run() {
        paint.dismissDialogs();
    }
}
