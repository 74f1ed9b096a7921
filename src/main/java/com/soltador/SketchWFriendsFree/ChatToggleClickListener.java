/*
 * Toggles the chat log guessedText1 between visible and invisible on each tap, and swaps the
 * hideEchoButton icon to match.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class ChatToggleClickListener implements View.OnClickListener {
    final FingerPaint paint;

    ChatToggleClickListener(FingerPaint paint) {
        this.paint = paint;
    }

    public void onClick(View view) {
        // Only VISIBLE counts as shown, so a GONE log falls through and is made visible.
        if (this.paint.guessedText1.getVisibility() == View.VISIBLE) {
            this.paint.guessedText1.setVisibility(View.INVISIBLE);
            this.paint.hideEchoButton.setImageResource(R.drawable.icon_chat_hide);
            return;
        }
        this.paint.guessedText1.setVisibility(View.VISIBLE);
        this.paint.hideEchoButton.setImageResource(R.drawable.icon_chat_show);
    }
}
