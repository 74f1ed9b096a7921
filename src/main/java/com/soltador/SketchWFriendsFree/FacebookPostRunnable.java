/*
 * Runs a FacebookPostTask for the activity held by the post click listener; that listener queues
 * this Runnable on the UI thread.
 */
package com.soltador.SketchWFriendsFree;

class FacebookPostRunnable implements Runnable {
    final FacebookPostClickListener parent;

    FacebookPostRunnable(FacebookPostClickListener facebookPostClickListener) {
        parent = facebookPostClickListener;
    }

    @Override
    public void run() {
        (new FacebookPostTask(parent.paint)).execute(new Void[0]);
    }
}
