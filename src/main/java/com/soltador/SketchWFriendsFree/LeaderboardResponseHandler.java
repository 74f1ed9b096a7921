/*
 * Receives the result of a leaderboard HTTP request and logs the response string on success;
 * failures get the base handler's behaviour.
 */
package com.soltador.SketchWFriendsFree;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soltador.store.log.SoltadorLog;

class LeaderboardResponseHandler extends AsyncHttpResponseHandler {
    final FingerPaint paint;

    LeaderboardResponseHandler(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onSuccess(String s) {
        SoltadorLog.logInfo("SetLeaderboard * * * ->" + s);
    }
}
