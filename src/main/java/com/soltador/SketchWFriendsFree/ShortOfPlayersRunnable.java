/*
 * Runs when the room lacks players. It clears the chosen word, round count and marquee, and closes
 * the brush, timer, help and popup windows. A room whose name contains SWFv1_1PRroom_,
 * SWFv1_1room_, SWF_THEME or SWF_STRK gets a one-player alert. Otherwise a PRV_ room gets an
 * invite-friends popup with a bot button, and any other room gets nothing more.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.soltador.store.log.SoltadorLog;

class ShortOfPlayersRunnable implements Runnable {
    final FingerPaint paint;

    ShortOfPlayersRunnable(FingerPaint paint) {
        this.paint = paint;
    }

    public void run() {
        this.paint.selectedWordLayout.setVisibility(View.INVISIBLE);
        this.paint.roundCountText.setText("");
        if (this.paint.brushWidthDialog != null && this.paint.brushWidthDialog.isShowing()) {
            this.paint.brushWidthDialog.dismiss();
            this.paint.brushWidthDialog = null;
        }
        // Together these two checks leave timerDialog null either way: a showing dialog is
        // dismissed first, and a hidden one is just dropped.
        if (this.paint.timerDialog != null && this.paint.timerDialog.isShowing()) {
            this.paint.timerDialog.dismiss();
            this.paint.timerDialog = null;
        }
        if (this.paint.timerDialog != null && !this.paint.timerDialog.isShowing()) {
            this.paint.timerDialog = null;
        }
        if (this.paint.popupWindow != null && this.paint.popupWindow.isShowing()) {
            this.paint.helpButton.setEnabled(true);
            this.paint.popupWindow.dismiss();
            this.paint.popupWindow = null;
        }
        if (this.paint.helpDialog != null && this.paint.helpDialog.isShowing()) {
            this.paint.helpDialog.dismiss();
            this.paint.helpDialog = null;
            if (this.paint.timerDialog != null && !this.paint.timerDialog.isShowing()) {
                this.paint.timerDialog = null;
            }
        }
        this.paint.marqueeText.setText("");
        SoltadorLog.logInfo("Room name : " + ApplicationManager.getGameSettings().getCurrentRoom().getName());
        // SWF_STRK matches both SWF_STRK_ and SWF_STRKPR_ names, so every stroke room
        // DrawerModeRunnable parses also gets the alert.
        if (!ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("SWFv1_1PRroom_") && !ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("SWFv1_1room_") && !ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("SWF_THEME") && !ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("SWF_STRK")) {
            if (ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("PRV_")) {
                // An open winner popup is closed before the invite popup is built into helpDialog.
                if (this.paint.winnerDialog != null && this.paint.winnerDialog.isShowing()) {
                    this.paint.winnerDialog.dismiss();
                    this.paint.winnerDialog = null;
                }
                this.paint.helpDialog = new Dialog(this.paint, R.style.Theme_Dialog_winner);
                this.paint.helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.paint.helpDialog.setContentView(R.layout.invitefriendspopup);
                this.paint.helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup is not cancelable, so it closes only through its close or bot button,
                // and both of those dismiss and null helpDialog.
                this.paint.helpDialog.setCancelable(false);
                ((ImageButton) this.paint.helpDialog.findViewById(R.id.SingleplayerClose)).setOnClickListener(new InviteFriendsCloseClickListener(this));
                this.paint.meVsBotButton = (Button) this.paint.helpDialog.findViewById(R.id.Fb_meVsbotBtn);
                // Full alpha and setEnabled(true) are applied each time, so the bot button starts
                // opaque and active on every build.
                this.paint.meVsBotButton.getBackground().setAlpha(255);
                this.paint.meVsBotButton.setEnabled(true);
                this.paint.meVsBotButton.setOnClickListener(new InviteMeVsBotClickListener(this));
                this.paint.helpDialog.show();
                return;
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.paint);
        builder.setTitle("Oops!");
        builder.setMessage(R.string.oneplayerAlert);
        builder.setCancelable(false);
        builder.setNeutralButton(R.string.onePlayerAlertclose, new OnePlayerAlertCloseListener(this));
        // The alert is stored in brushWidthDialog, so KickRunnable, LeaveRoomRunnable and both
        // mode runnables close it when they dismiss a showing brushWidthDialog.
        this.paint.brushWidthDialog = builder.create();
        this.paint.brushWidthDialog.show();
    }
}
