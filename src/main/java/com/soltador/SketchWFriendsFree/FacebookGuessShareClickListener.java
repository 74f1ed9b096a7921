/*
 * Handles the Facebook share button shown after a guess, using the button's tag as a one-shot
 * state. With tag "enable", a click turns the tag to "disable", logs an Open Graph action and
 * queues the upload runnable on the UI thread. With tag "disable", a click only shows a toast
 * saying Facebook login is needed, and only when there is no current access token.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;

class FacebookGuessShareClickListener implements View.OnClickListener {
    final FingerPaint paint;

    FacebookGuessShareClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        // A tag other than "enable" or "disable" matches neither branch, and the click then does
        // nothing.
        if (paint.fbClientShareButton.getTag().equals("enable")) {
            paint.fbClientShareButton.setTag("disable");
            paint.fbClientShareButton.setBackgroundResource(R.drawable.icon_fb_disabled);
            paint.logOpenGraphAction("OpenGraphFacebook");
            // With no keyword the button is still disabled, but nothing is uploaded.
            if (ApplicationManager.getKeyword().length() > 0)
                paint.runOnUiThread(new FacebookGuessShareRunnable(this));
        } else if (paint.fbClientShareButton.getTag().equals("disable")) {
            AccessToken accesstoken = AccessToken.getCurrentAccessToken();
            if (accesstoken == null)
                Toast.makeText(paint.getApplicationContext(), "You can share this only when you login with Facebook from the main screen.", Toast.LENGTH_SHORT).show();
        }
    }
}
