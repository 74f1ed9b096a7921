package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/**
 *
 * AsyncTask Create background thread so it doesn't hang the main activity
 */
public class TwitterShareTask extends AsyncTask {

	final FingerPaint paint;

	public TwitterShareTask(FingerPaint paint) {
		this.paint = paint;
	}

	protected Void shareInBackground(String... params) {
		paint.shareDrawingToTwitter(params[0], params[1]);
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is the keyword or "empty", and params[1] is the tweet text. Fewer than two
		// arguments throws.
		return shareInBackground((String) params[0], (String) params[1]);
	}

}
