/*
 * Sends the text in the answer field as a guess when the keyboard's done or enter action fires,
 * then clears the field.
 */
package com.soltador.SketchWFriendsFree;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class GuessEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final FingerPaint paint;

    GuessEditorActionListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // The body always returns, so this loop runs at most once and works as an if. Returning
        // true consumes the action even when the field is empty, so an empty field sends nothing.
        while (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL || keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (paint.answerEditText.getText().toString().length() > 0) {
                paint.sendGuess(paint.answerEditText.getText().toString());
                paint.answerEditText.setText("");
                paint.answerEditText.setSelection(paint.answerEditText.getSelectionStart());
            }
            return true;
        }
        return false;
    }
}
