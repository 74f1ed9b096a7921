/*
 * Shows a non-cancelable warning alert with the kick warning text from resources, on the menu that
 * owns the outer GameResultRunnable; only its OK button closes it.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;

class KickWarningRunnable implements Runnable
{
	final GameResultRunnable outer;

	KickWarningRunnable(GameResultRunnable runnable)
	{
		outer = runnable;
	}

	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.menu);
		builder.setTitle("WARNING!");
		builder.setMessage(R.string.KickWarning);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new KickWarningOkListener(this));
		builder.create().show();
	}
}
