/*
 * Close button handler for the rules dialog; it dismisses the dialog built by RulesDialogRunnable.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class RulesCloseClickListener implements View.OnClickListener
{
	final RulesDialogRunnable outer;
	private final Dialog dialog;

	RulesCloseClickListener(RulesDialogRunnable runnable, Dialog dialog1)
	{
		outer = runnable;
		dialog = dialog1;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
