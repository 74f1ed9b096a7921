/*
 * Runs an ArtistryMode upload or share off the UI thread, chosen by its taskMode: 1 sends the
 * drawing to the server, 2 shares it, and any other value does nothing. The result is true unless
 * the call throws, and completion calls cancel(true).
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/** AsyncTask Create background thread so it doesn't hang the main activity */
class ArtistryModeTask extends AsyncTask {
	final ArtistryMode artistry;

	ArtistryModeTask(ArtistryMode artistry) {
		this.artistry = artistry;
	}

	@SuppressWarnings("unchecked")
	protected Boolean runInBackground(Void... status) {
		try {
			if (artistry.taskMode == 1) {
				artistry.sendDrawingToServer();
			} else if (artistry.taskMode == 2) {
				artistry.shareDrawing();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}

	}

	protected void stopTask(Boolean result) {

		cancel(true);

	}

	@Override
	protected Object doInBackground(Object... params) {
		return runInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		stopTask((Boolean) result);
	}

}
