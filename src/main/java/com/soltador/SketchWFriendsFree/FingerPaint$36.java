package com.soltador.SketchWFriendsFree;

/**
 * Runnable that closes any open dialogs on the activity, so it can be posted to the UI thread.
 */
class FingerPaint$36 implements Runnable {
    final FingerPaint paint;

    FingerPaint$36(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void run() {
        paint.dismissDialogs();
    }
}
