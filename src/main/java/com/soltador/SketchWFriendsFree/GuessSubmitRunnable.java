/*
 * Handles one guess typed by a guesser. A profane message in a room without PRV_ in its name is
 * never sent: it may raise a warning or a blacklist, is reported through ProfanityWordTask, and
 * the input is cleared. Any other message is compared with the current keyword. A miss is echoed
 * locally and broadcast as chat, while a hit is announced and scored with a time value. For
 * requestCode 202 a hit may also reveal the sharing layout.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

class GuessSubmitRunnable implements Runnable {
    final FingerPaint paint;
    /**
     * This raw guess is what gets checked and sent; on a miss, the local echo reads answerEditText
     * instead.
     */
    private final String message;

    GuessSubmitRunnable(FingerPaint paint, String str) {
        this.paint = paint;
        this.message = str;
    }

    public void run() {
        try {
            JSONObject jSONObject = new JSONObject();
            int i;
            int count;
            // Rooms whose name contains PRV_ skip the profanity filter entirely.
            if (!ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("PRV_") && ApplicationManager.containsProfanity(this.message)) {
                // A threshold of 0 or less turns off the warn-then-blacklist counter, but the
                // message is still reported and dropped below.
                if (AppUtils.getPrefInt(this.paint.getApplicationContext(), "SwfMinimumBlacklistWarn") > 0 && ApplicationManager.containsUltraProfanity(this.message)) {
                    count = AppUtils.getPrefInt(this.paint.getApplicationContext(), "UltraProfineCount");
                    // With a threshold of 3, the first three strong matches raise the count to 1,
                    // 2 and 3, each with a warning. The fourth one stores the blacklist preferences
                    // instead.
                    if (count < AppUtils.getPrefInt(this.paint.getApplicationContext(), "SwfMinimumBlacklistWarn")) {
                        count++;
                        AppUtils.putPrefInt(this.paint.getApplicationContext(), "UltraProfineCount", count);
                        new CommonDialog(this.paint, "Profanity Warning!", "Foul language not tolerated here! Repeated usage of profane words could get your account suspended! Let's keep Sketch W Friends a clean & player-friendly game!").show();
                    } else {
                        AppUtils.putPrefString(this.paint.getApplicationContext(), "blackListRemark", "998");
                        AppUtils.putPrefString(this.paint.getApplicationContext(), "accountStatus", "blacklisted");
                        AppUtils.putPrefInt(this.paint.getApplicationContext(), "PendingBlackListCall", 1);
                        // kick() does not end this method, so the word is still reported and the
                        // input cleared below.
                        this.paint.kick();
                    }
                }
                new ProfanityWordTask(this.paint).execute(new String[]{this.message, AppUtils.getUuid(this.paint)});
                this.paint.answerEditText.setText("");
            } else {
                // Spaces are stripped from both sides and case is ignored, and a hit means the
                // keyword appears anywhere in the guess. With keyword "ice cream", the guess "Ice
                // Creams" becomes "icecreams", which contains "icecream", so it counts.
                String replace = this.message.replace(" ", "");
                Log.d("WORD", ApplicationManager.getKeyword().replace(" ", "").toLowerCase());
                Log.d("GWORD", replace.toLowerCase());
                // Any string contains an empty keyword, such as the one DrawerModeRunnable sets,
                // so an empty keyword is ruled out first.
                if (ApplicationManager.getKeyword().replace(" ", "").length() <= 0 || !replace.toLowerCase().contains(ApplicationManager.getKeyword().replace(" ", "").toLowerCase())) {
                    this.paint.appendGuessMessage("me :" + this.paint.answerEditText.getText().toString(), "#979797");
                    jSONObject.put("message", ApplicationManager.getPlayerProfile().getPlayers().get(0).name + ": " + this.message);
                    jSONObject.put("type", "message");
                    ApplicationManager.getGameSettings().sendEvent((byte) 20, jSONObject, false);
                    return;
                }
                this.paint.editFrame.setVisibility(View.INVISIBLE);
                if (ApplicationManager.getPreferences().getBoolean("soundOnOff", false)) {
                    this.paint.soundPool.play(this.paint.useAnswerSoundId, 100.0f, 100.0f, 1, 0, 1.0f);
                }
                this.paint.appendGuessMessage("me :" + this.message, "#979797");
                this.paint.appendGuessMessage("You have found the correct answer!", "#9D627C");
                Toast makeText = Toast.makeText(this.paint.getApplicationContext(), "Correct guess", Toast.LENGTH_SHORT);
                makeText.setGravity(Gravity.CENTER, 0, 0);
                makeText.show();
                jSONObject.put("message", ApplicationManager.getPlayerProfile().getPlayers().get(0).name + " has found the correct answer");
                jSONObject.put("type", "correctGuess");
                // The correct-guess event passes true as the last argument, while plain chat above
                // passes false.
                ApplicationManager.getGameSettings().sendEvent((byte) 20, jSONObject, true);
                JSONObject roundResult = new JSONObject();
                roundResult.put("userId", ApplicationManager.getPlayerProfile().getPlayers().get(0).position);
                roundResult.put("roundNo", ApplicationManager.getPlayerProfile().getTurn());
                // getStartTime is divided by 1000 and truncated, so 45999 becomes 45.
                roundResult.put("time", (int) (this.paint.getStartTime() / 1000));
                ApplicationManager.getGameSettings().sendEvent((byte) 27, roundResult, true);
                // Only requestCode 202, set by GuesserModeRunnable, goes on to the sharing layout.
                if (this.paint.requestCode != 202) {
                    return;
                }
                if (ApplicationManager.getPreferences().getInt("openGraphenable", 0) == 1) {
                    this.paint.sharingLayout.setVisibility(View.VISIBLE);
                    // The showfbtwcallout flag makes showOpenGraphToast run once: the first
                    // qualifying hit stores 1, and later hits only show the sharing layout.
                    i = ApplicationManager.getPreferences().getInt("showfbtwcallout", 0);
                    if (i == 0 && this.paint.requestCode == 202) {
                        SharedPreferences.Editor edit = ApplicationManager.getPreferences().edit();
                        edit.putInt("showfbtwcallout", 1);
                        edit.commit();
                        this.paint.showOpenGraphToast();
                        return;
                    }
                    return;
                }
                this.paint.sharingLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
