package com.soltador.SketchWFriendsFree;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Letters, digits and spaces only; the filter uses only its arguments, not paint.
 */
class AlphanumericInputFilter implements InputFilter {
    final FingerPaint paint;

    AlphanumericInputFilter(FingerPaint paint1) {
        paint = paint1;
    }

    // Rejects the whole input if any character is not a letter, digit or space
    @Override
    public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l) {
        do {
            if (i >= j)
                return null;
            if (!Pattern.matches("[a-zA-Z0-9 ]", String.valueOf(charsequence.charAt(i))))
                return "";
            i++;
        } while (true);
    }
}
