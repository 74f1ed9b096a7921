package com.soltador.SketchWFriendsFree;

class FacebookGuessShareRunnable implements Runnable {
    final FacebookGuessShareClickListener parent;

    FacebookGuessShareRunnable(FacebookGuessShareClickListener facebookGuessShareClickListener) {
        parent = facebookGuessShareClickListener;
    }

    @Override
    public void run() {
        (new PaintSaveTask(parent.paint)).execute(new String[]{ApplicationManager.getAppKey(), "guess"});
    }
}
