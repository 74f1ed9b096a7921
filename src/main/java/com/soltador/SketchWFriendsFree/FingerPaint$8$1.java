package com.soltador.SketchWFriendsFree;

class FingerPaint$8$1 implements Runnable {
    final FingerPaint$8 parent;

    FingerPaint$8$1(FingerPaint$8 finger_paint$8) {
        parent = finger_paint$8;
    }

    @Override
    public void run() {
        (new PaintSaveTask(parent.paint)).execute(new String[]{ApplicationManager.getKeyword(), "guess"});
    }
}
