/*
 * Handles the OK button of the connection error dialog built by ConnectionErrorRunnable by
 * dismissing that dialog.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class ConnectionErrorOkListener implements DialogInterface.OnClickListener
{
	final ConnectionErrorRunnable outer;

	ConnectionErrorOkListener(ConnectionErrorRunnable runnable)
	{
		outer = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
