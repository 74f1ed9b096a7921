package com.soltador.SketchWFriendsFree;

class DrawingUploadRunnable implements Runnable {
    private final int firstValue;
    final FingerPaint paint;
    private final int secondValue;

    DrawingUploadRunnable(FingerPaint paint1, int i, int j) {
        paint = paint1;
        firstValue = i;
        secondValue = j;
    }

    /**
     * Starts a resize task with the two captured values and keeps it as the active task on the
     * activity.
     */
    @Override
    public void run() {
        paint.activeTask = (new PaintResizeTask(paint)).execute(new Integer[]{Integer.valueOf(firstValue), Integer.valueOf(secondValue)});
    }
}
