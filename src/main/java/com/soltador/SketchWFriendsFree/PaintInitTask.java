package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/** AsyncTask Create background thread so it doesn't hang the main activity */
class PaintInitTask extends AsyncTask {

  final FingerPaint paint;

  PaintInitTask(FingerPaint paint) {

    this.paint = paint;

  }

  protected Void initInBackground(Void... status) {

	  // Any exception here is not caught by this task.
	  paint.sendFacebookPost();
	  return null;

  }

  @Override
  protected Object doInBackground(Object... params) {
	  return initInBackground((Void[]) params);
  }

}
