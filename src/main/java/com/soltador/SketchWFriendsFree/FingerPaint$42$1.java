package com.soltador.SketchWFriendsFree;

class FingerPaint$42$1 implements Runnable {
    final FingerPaint$42 parent;

    FingerPaint$42$1(FingerPaint$42 finger_paint$42) {
        parent = finger_paint$42;
    }

    /**
     * Starts the init task with the activity of the enclosing listener.
     */
    @Override
    public void run() {
        (new PaintInitTask(parent.paint)).execute(new Void[0]);
    }
}
