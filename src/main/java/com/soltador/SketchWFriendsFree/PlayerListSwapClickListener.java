/*
 * Swaps between the player list and the button that shows it, so that exactly one of the two is
 * visible after each click. Any state other than VISIBLE, such as GONE, counts as hidden.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class PlayerListSwapClickListener implements View.OnClickListener {
    final FingerPaint paint;

    PlayerListSwapClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        if (paint.playerListLayout.getVisibility() == View.VISIBLE) {
            paint.playerListLayout.setVisibility(View.INVISIBLE);
            paint.showListButton.setVisibility(View.VISIBLE);
        } else {
            paint.playerListLayout.setVisibility(View.VISIBLE);
            paint.showListButton.setVisibility(View.INVISIBLE);
        }
    }
}
