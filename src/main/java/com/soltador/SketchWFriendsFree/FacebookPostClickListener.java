/*
 * Submits the comment typed into the Facebook post dialog. It stores the message and a pending
 * flag on the activity and then closes the dialog. The post starts only when a drawing id and an
 * image are already present.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

class FacebookPostClickListener implements View.OnClickListener {
    private final Button button;
    final FingerPaint paint;
    private final EditText text;

    FacebookPostClickListener(FingerPaint paint1, EditText edittext, Button button1) {
        paint = paint1;
        text = edittext;
        button = button1;
    }

    @Override
    public void onClick(View view) {
        // An empty comment leaves the dialog open and shows a toast instead.
        if (text.getText().toString().length() > 0) {
            // The button is disabled first so that a second tap cannot submit the post twice.
            button.setEnabled(false);
            paint.fbPostPending = true;
            paint.fbPostMessage = text.getText().toString();
            // If the id or the image is missing, nothing starts here, but fbPostPending and
            // fbPostMessage stay set on the activity.
            if (paint.drawingId.length() > 0 && paint.fbPostImage != null)
                paint.runOnUiThread(new FacebookPostRunnable(this));
            paint.facebookPostDialog.dismiss();
            paint.facebookPostDialog = null;
        } else {
            Toast.makeText(paint, "Please enter comments.", Toast.LENGTH_SHORT).show();
        }
    }
}
