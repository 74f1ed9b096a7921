/*
 * Handles the close button: it reports a failed login to the listener, hides the progress dialog
 * when one exists, then closes the auth dialog.
 */
package com.soltador.SketchWFriendsFree.twitter;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final TwitterAuthDialog owner;

    CloseButtonListener(final TwitterAuthDialog owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.listener.onLoginResult(false, null);
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        this.owner.dismiss();
    }
}
