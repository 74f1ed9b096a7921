/*
 * Appends one status line to both chat logs, guessedText and guessedText1, in a colour chosen by
 * type. Type 2 also plays the answer sound when soundOnOff is on. Types other than 1 to 4 append
 * nothing.
 */
package com.soltador.SketchWFriendsFree;

import android.text.Html;
import android.text.TextUtils;

class StatusMessageRunnable implements Runnable {
    final FingerPaint paint;
    private final String text;
    private final int type;

    StatusMessageRunnable(FingerPaint paint, int i, String str) {
        this.paint = paint;
        this.type = i;
        this.text = str;
    }

    public void run() {
        // String.valueOf turns a null text into "null" rather than failing. htmlEncode escapes
        // characters such as < and &, so text like "a<b" shows literally in Html.fromHtml instead
        // of being read as a tag.
        String escapedText = TextUtils.htmlEncode(String.valueOf(this.text));
        if (this.type == 1) {
            // The leading <br/> puts each message on its own line.
            this.paint.guessedText.append(Html.fromHtml("<br/><font color=\"#979797\">" + escapedText + "</font>"));
            this.paint.guessedText1.append(Html.fromHtml("<br/><font color=\"#979797\">" + escapedText + "</font>"));
        } else if (this.type == 2) {
            if (ApplicationManager.getPreferences().getBoolean("soundOnOff", false)) {
                this.paint.soundPool.play(this.paint.useAnswerSoundId, 100.0f, 100.0f, 1, 0, 1.0f);
            }
            this.paint.guessedText.append(Html.fromHtml("<br/><font color=\"#9D627C\">" + escapedText + "</font>"));
            this.paint.guessedText1.append(Html.fromHtml("<br/><font color=\"#9D627C\">" + escapedText + "</font>"));
        } else if (this.type == 3) {
            this.paint.guessedText.append(Html.fromHtml("<br/><font color=\"#bc6767\">" + escapedText + "</font>"));
            this.paint.guessedText1.append(Html.fromHtml("<br/><font color=\"#bc6767\">" + escapedText + "</font>"));
        } else if (this.type == 4) {
            this.paint.guessedText.append(Html.fromHtml("<br/><font color=\"#6B8BA4\">" + escapedText + "</font>"));
            this.paint.guessedText1.append(Html.fromHtml("<br/><font color=\"#6B8BA4\">" + escapedText + "</font>"));
        }
    }
}
