/*
 * Handles Play Again on the winner popup. On the free version, or with at least 10 coins today, a
 * new round starts, but only if the winner popup is still showing. Everyone else gets a
 * not-enough-coins dialog, and closing it sets showIap through NoCoinsCloseListener.
 */
package com.soltador.SketchWFriendsFree;

import android.text.Html;
import android.view.View;

import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;

class PlayAgainClickListener implements View.OnClickListener {
    final WinnerDialogRunnable owner;

    PlayAgainClickListener(WinnerDialogRunnable owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // The free version passes regardless of coins; otherwise 9 coins today fails and 10
        // passes.
        if (this.owner.paint.coinManager.isFreeVersion() || AppUtils.getCoinsToday(this.owner.paint) >= 10) {
            if (this.owner.paint.winnerDialog != null && this.owner.paint.winnerDialog.isShowing()) {
                this.owner.paint.guessedText.getEditableText().clear();
                this.owner.paint.guessedText1.getEditableText().clear();
                // Both chat logs are cleared, then consumeCoin runs, then a divider and a
                // new-round line are appended to each log.
                this.owner.paint.consumeCoin();
                this.owner.paint.guessedText.append("\n");
                this.owner.paint.guessedText.append(Html.fromHtml("<font color=\"#626262\">______________________________________________</font><br/><font color=\"#626262\">A new round has started</font>"));
                this.owner.paint.guessedText1.append("\n");
                this.owner.paint.guessedText1.append(Html.fromHtml("<font color=\"#626262\">______________________________________________</font><br/><font color=\"#626262\">A new round has started</font>"));
                this.owner.paint.winnerDialog.dismiss();
                this.owner.paint.winnerDialog = null;
                // Only requestCode 201 gets a hidden timer dialog shown again.
                if (this.owner.paint.timerDialog != null && !this.owner.paint.timerDialog.isShowing() && this.owner.paint.requestCode == 201) {
                    this.owner.paint.timerDialog.show();
                    return;
                }
                return;
            }
            return;
        }
        CommonDialog commonDialog = new CommonDialog(this.owner.paint, "Uh-Oh!", "Looks like you don't have enough coins to start a new game!");
        commonDialog.setCloseListener(new NoCoinsCloseListener(this));
        commonDialog.show();
    }
}
