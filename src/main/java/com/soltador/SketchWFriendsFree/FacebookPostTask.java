package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/** AsyncTask Create background thread so it doesn't hang the main activity */
class FacebookPostTask extends AsyncTask {

  final FingerPaint paint;

  FacebookPostTask(FingerPaint paint) {

    this.paint = paint;

  }

  protected Void postInBackground(Void... status) {

	  // Any exception here is not caught by this task.
	  paint.sendFacebookPost();
	  return null;

  }

  /**
   * This is a raw AsyncTask, so the untyped arguments are cast to Void[] before the call.
   */
  @Override
  protected Object doInBackground(Object... params) {
	  return postInBackground((Void[]) params);
  }

}
