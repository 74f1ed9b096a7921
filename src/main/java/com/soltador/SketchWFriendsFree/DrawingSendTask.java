/*
 * Captures the paint view as a bitmap and opens the Facebook post dialog on the UI thread, then
 * passes two Integer parameters to sendDrawingToServer in the background.
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/**
 *
 * AsyncTask Create background thread so it doesn't hang the main activity
 */
public class DrawingSendTask extends AsyncTask {

	final FingerPaint paint;

	public DrawingSendTask(FingerPaint paint) {
		this.paint = paint;
	}

	protected Void sendInBackground(Integer... params) {
		paint.sendDrawingToServer(params[0], params[1]);
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendInBackground((Integer[]) params);
	}

	@Override
	protected void onPreExecute() {

		paint.fbPostImage = FingerPaint.viewToBitmap(paint.paintView);

		paint.showFacebookPostDialog();

	}

}
