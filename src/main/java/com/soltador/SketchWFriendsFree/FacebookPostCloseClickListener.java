/*
 * Cancels the Facebook post dialog. It disables the dialog's button, clears the pending flag,
 * dismisses the dialog and drops the stored drawing id, message and image, which are the fields
 * FacebookPostClickListener checks before posting.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.ImageButton;

class FacebookPostCloseClickListener implements View.OnClickListener {
    private final ImageButton button;
    final FingerPaint paint;

    FacebookPostCloseClickListener(FingerPaint paint1, ImageButton imagebutton) {
        paint = paint1;
        button = imagebutton;
    }

    @Override
    public void onClick(View view) {
        button.setEnabled(false);
        paint.fbPostPending = false;
        paint.facebookPostDialog.dismiss();
        paint.facebookPostDialog = null;
        paint.drawingId = "";
        paint.fbPostMessage = "";
        paint.fbPostImage = null;
    }
}
