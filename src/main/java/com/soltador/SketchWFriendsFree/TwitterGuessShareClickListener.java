/*
 * Handles the Twitter share button shown after a guess, using the tag as state as the Facebook
 * button does. With tag "enable", a click flips the tag to "disable", logs an Open Graph action
 * and starts TwitterShareTask with the keyword and a fixed message. With tag "disable", a click
 * reads the stored Twitter tokens and shows a toast that login is needed when they are missing.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Toast;

class TwitterGuessShareClickListener implements View.OnClickListener {
    final FingerPaint paint;

    TwitterGuessShareClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        if (paint.twitterClientShareButton.getTag().equals("enable")) {
            paint.twitterClientShareButton.setTag("disable");
            paint.twitterClientShareButton.setBackgroundResource(R.drawable.icon_twitter_disabled);
            paint.logOpenGraphAction("OpenGraphTwitter");
            // Without a keyword the task still runs, with "empty" as the key.
            if (ApplicationManager.getKeyword().length() > 0) {
                (new TwitterShareTask(paint)).execute(new String[]{ApplicationManager.getKeyword(), "I just guessed this @SketchWFriends doodle! "});
            } else {
                (new TwitterShareTask(paint)).execute(new String[]{"empty", "I just guessed this @SketchWFriends doodle! "});
            }
        } else if (paint.twitterClientShareButton.getTag().equals("disable")) {
            // Preferences come from TW_PREFS_NAME in private mode (0) and are kept on the
            // activity's twitterPrefs field.
            paint.twitterPrefs = paint.getSharedPreferences("TW_PREFS_NAME", 0);
            String s = paint.twitterPrefs.getString("access_token", null);
            String s1 = paint.twitterPrefs.getString("access_token_secret", null);
            // The toast appears only when both the token and the secret are absent; if either one
            // is stored, the click does nothing.
            if (s == null && s1 == null)
                Toast.makeText(paint.getApplicationContext(), "You can share this only when you login with Twitter from the Settings menu on the main screen.", Toast.LENGTH_SHORT).show();
        }
    }
}
