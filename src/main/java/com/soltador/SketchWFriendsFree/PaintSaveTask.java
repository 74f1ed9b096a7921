package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/**
 *
 * AsyncTask Create background thread so it doesn't hang the main activity
 */
public class PaintSaveTask extends AsyncTask {

	final FingerPaint paint;

	public PaintSaveTask(FingerPaint paint) {
		this.paint = paint;
	}

	protected Void saveInBackground(String... params) {
		paint.postDrawingToFacebook(params[0], params[1]);
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return saveInBackground((String) params[0], (String) params[1]);
	}

}
