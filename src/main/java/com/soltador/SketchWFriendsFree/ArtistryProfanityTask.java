/*
 * Passes the first two String parameters given to execute to ArtistryMode.checkProfanity on a
 * background thread; fewer than two parameters throw.
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

public class ArtistryProfanityTask extends AsyncTask {
	final ArtistryMode artistry;

	public ArtistryProfanityTask(ArtistryMode artistry) {
		this.artistry = artistry;
	}

	protected Void applyInBackground(String... params)

	{
		artistry.checkProfanity(params[0], params[1]);
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return applyInBackground((String) params[0], (String) params[1]);
	}

}
