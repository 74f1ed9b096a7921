package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/**
 *
 * AsyncTask Create background thread so it doesn't hang the main activity
 */
public class DrawUploadTask extends AsyncTask {

	final FingerPaint paint;

	public DrawUploadTask(FingerPaint paint) {
		this.paint = paint;
	}

	protected Void uploadInBackground(String... params) {
		// Expects two String arguments. Fewer throw, and extras are ignored.
		paint.postDrawingToFacebook(params[0], params[1]);
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadInBackground((String) params[0], (String) params[1]);
	}

}
