package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

public class PaintSendTask extends AsyncTask<String, Void, Void>{
	
	final FingerPaint paint;
	
	public PaintSendTask(FingerPaint paint) {
		this.paint = paint;
	}

	
	@Override
	protected Void doInBackground(String... params) {
		paint.sendProfanityWord(params[0], params[1]);
		return null;
	}

}
