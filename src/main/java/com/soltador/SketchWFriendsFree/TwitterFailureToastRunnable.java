/*
 * Shows the twitter_post_failure string as a short toast when run, so it can be posted to the UI
 * thread to report a failed Twitter post.
 */
package com.soltador.SketchWFriendsFree;

import android.widget.Toast;

class TwitterFailureToastRunnable implements Runnable {
    final FingerPaint paint;

    TwitterFailureToastRunnable(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void run() {
        Toast.makeText(paint.getApplicationContext(), paint.getString(R.string.twitter_post_failure), Toast.LENGTH_SHORT).show();
    }
}
