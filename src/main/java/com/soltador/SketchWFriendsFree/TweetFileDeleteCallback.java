/*
 * Deletes the given file once the tweet callback reports a result, whether true or false; a null
 * or already missing file is skipped.
 */
package com.soltador.SketchWFriendsFree;

import com.google.android.apps.analytics.easytracking.TweetCallback;

import java.io.File;

class TweetFileDeleteCallback extends TweetCallback {
    private final File file;
    final FingerPaint paint;

    TweetFileDeleteCallback(FingerPaint paint1, File file1) {
        paint = paint1;
        file = file1;
    }

    @Override
    public void onResult(Boolean boolean1) {
        if (file != null && file.exists())
            file.delete();
    }
}
