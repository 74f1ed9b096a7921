/*
 * Deferred setup posted by TwitterAuthDialog: it binds views first, since loadAuthPage needs
 * webView, then loads the sign-in page.
 */
package com.soltador.SketchWFriendsFree.twitter;

class DialogSetupTask implements Runnable {
    final TwitterAuthDialog owner;

    DialogSetupTask(final TwitterAuthDialog owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.bindViews();
        this.owner.loadAuthPage();
    }
}
