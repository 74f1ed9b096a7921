/*
 * When run, starts a DrawingSendTask with the two stored integers and keeps the returned task in
 * the activity's activeTask field.
 */
package com.soltador.SketchWFriendsFree;

class DrawingSendRunnable implements Runnable {
    private final int firstValue;
    final FingerPaint paint;
    private final int secondValue;

    DrawingSendRunnable(FingerPaint paint1, int i, int j) {
        paint = paint1;
        firstValue = i;
        secondValue = j;
    }

    @Override
    public void run() {
        paint.activeTask = (new DrawingSendTask(paint)).execute(new Integer[]{Integer.valueOf(firstValue), Integer.valueOf(secondValue)});
    }
}
