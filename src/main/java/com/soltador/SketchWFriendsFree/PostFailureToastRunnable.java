/*
 * Shows a short toast saying a post failed, using the application context; as a Runnable it can be
 * queued on the UI thread.
 */
package com.soltador.SketchWFriendsFree;

import android.widget.Toast;

class PostFailureToastRunnable implements Runnable {
    final FingerPaint paint;

    PostFailureToastRunnable(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void run() {
        Toast.makeText(paint.getApplicationContext(), "Post unsuccessfull.Try again later.", Toast.LENGTH_SHORT).show();
    }
}
