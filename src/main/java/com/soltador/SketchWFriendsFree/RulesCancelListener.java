/*
 * Called when the rules dialog is cancelled, as by the back key, and dismisses the dialog it was
 * given.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.content.DialogInterface;

class RulesCancelListener implements DialogInterface.OnCancelListener
{
	final RulesDialogRunnable outer;
	private final Dialog dialog;

	RulesCancelListener(RulesDialogRunnable runnable, Dialog dialog1)
	{
		outer = runnable;
		dialog = dialog1;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		dialog.dismiss();
	}
}
