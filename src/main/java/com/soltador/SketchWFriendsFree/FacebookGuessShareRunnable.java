/*
 * Starts a DrawUploadTask on the parent listener's paint, with the current keyword and the string
 * "guess" as its two arguments.
 */
package com.soltador.SketchWFriendsFree;

class FacebookGuessShareRunnable implements Runnable {
    final FacebookGuessShareClickListener parent;

    FacebookGuessShareRunnable(FacebookGuessShareClickListener facebookGuessShareClickListener) {
        parent = facebookGuessShareClickListener;
    }

    @Override
    public void run() {
        (new DrawUploadTask(parent.paint)).execute(new String[]{ApplicationManager.getKeyword(), "guess"});
    }
}
