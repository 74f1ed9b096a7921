/*
 * OK button handler for the kick warning dialog; cancel() closes the dialog and also fires any
 * cancel listener it has.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class KickWarningOkListener implements DialogInterface.OnClickListener
{
	final KickWarningRunnable outer;

	KickWarningOkListener(KickWarningRunnable runnable)
	{
		outer = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}
}
