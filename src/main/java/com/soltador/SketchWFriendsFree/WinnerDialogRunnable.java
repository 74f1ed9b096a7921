/*
 * Shows the end-of-game popup. It plays the session-complete sound when enabled and appends an end
 * notice to both chat logs. It then builds a non-cancelable full-width dialog with a cross-promo
 * badge, a custom font, the winner names and the score. Its close and Play Again buttons are wired
 * to WinnerCloseClickListener and PlayAgainClickListener, which reach the dialog through
 * paint.winnerDialog.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Html;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.promo.CrossPromo;

import java.util.ArrayList;

class WinnerDialogRunnable implements Runnable {
    final FingerPaint paint;
    /**
     * This is the winning score; zero or less shows no winner, whatever the list holds.
     */
    private final int points;
    /**
     * This is a raw list, and its toString supplies the displayed names.
     */
    private final ArrayList winners;

    WinnerDialogRunnable(FingerPaint paint, int i, ArrayList arrayList) {
        this.paint = paint;
        this.points = i;
        this.winners = arrayList;
    }

    public void run() {
        // Any previous popup is closed first so that only one winnerDialog is ever live.
        if (this.paint.winnerDialog != null && this.paint.winnerDialog.isShowing()) {
            this.paint.winnerDialog.dismiss();
            this.paint.winnerDialog = null;
        }
        if (ApplicationManager.getPreferences().getBoolean("soundOnOff", false)) {
            this.paint.soundPool.play(this.paint.sessionCompleteSoundId, 100.0f, 100.0f, 1, 0, 1.0f);
        }
        this.paint.guessedText.append(Html.fromHtml("<br/><font color=\"#626262\">This game has ended.</font>"));
        this.paint.guessedText1.append(Html.fromHtml("<br/><font color=\"#626262\">This game has ended.</font>"));
        this.paint.winnerDialog = new Dialog(this.paint, R.style.Theme_Dialog_winner);
        this.paint.winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.paint.winnerDialog.setContentView(R.layout.winner_popup);
        this.paint.winnerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.paint.winnerDialog.setCancelable(false);
        TextView textView = (TextView) this.paint.winnerDialog.findViewById(R.id.WinnerLbl);
        // The label keeps its layout text unless points is positive.
        if (this.points > 0) {
            textView.setText("Winner");
        }
        TextView textView2 = (TextView) this.paint.winnerDialog.findViewById(R.id.winner_names);
        TextView textView3 = (TextView) this.paint.winnerDialog.findViewById(R.id.WinnerScore);
        ((FrameLayout) this.paint.winnerDialog.findViewById(R.id.promo_image)).addView(CrossPromo.createBadgeButton(this.paint));
        // The font file is loaded from assets again each time the popup is built.
        Typeface createFromAsset = Typeface.createFromAsset(this.paint.getAssets(), "fonts/Doctor Soos Bold 2.0.ttf");
        textView.setTypeface(createFromAsset);
        textView2.setTypeface(createFromAsset);
        textView3.setTypeface(createFromAsset);
        // A null or empty list and a non-positive score both show no winner with 0 points.
        // Otherwise the list's toString loses its brackets, so winners P1 and P2 with 12 points
        // read "P1, P2" and "with 12 Points".
        if (this.winners == null || this.winners.size() <= 0) {
            textView2.setText("No one Wins!");
            textView3.setText("All of you get 0 points");
        } else if (this.points > 0) {
            textView2.setText(this.winners.toString().replace("[", "").replace("]", ""));
            textView3.setText("with " + this.points + " Points");
        } else {
            textView2.setText("No one Wins!");
            textView3.setText("All of you get 0 points");
        }
        ((ImageButton) this.paint.winnerDialog.findViewById(R.id.close_popup_btn)).setOnClickListener(new WinnerCloseClickListener(this));
        ((Button) this.paint.winnerDialog.findViewById(R.id.PlayAgainBtn)).setOnClickListener(new PlayAgainClickListener(this));
        this.paint.winnerDialog.show();
    }
}
