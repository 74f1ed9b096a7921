/*
 * Runs FingerPaint.sendProfanityWord on a background thread with the first two execute arguments,
 * so execute needs at least two strings.
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

public class ProfanityWordTask extends AsyncTask<String, Void, Void>{
	
	final FingerPaint paint;
	
	public ProfanityWordTask(FingerPaint paint) {
		this.paint = paint;
	}

	
	@Override
	protected Void doInBackground(String... params) {
		paint.sendProfanityWord(params[0], params[1]);
		return null;
	}

}
