/*
 * Builds and shows the rules dialog from the rules layout, wiring its close button and its cancel
 * event to listeners that dismiss it.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.widget.Button;

class RulesDialogRunnable implements Runnable
{
	final MainMenu menu;

	RulesDialogRunnable(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		Dialog dialog = new Dialog(menu, R.style.Theme_Dialog_Bg);
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.rules_layout);
		dialog.getWindow().setLayout(-1, -2);
		// Cancelable, so the back key closes it through RulesCancelListener.
		dialog.setCancelable(true);
		((Button) dialog.findViewById(R.id.rulesCloseBtn))
				.setOnClickListener(new RulesCloseClickListener(this, dialog));
		dialog.setOnCancelListener(new RulesCancelListener(this, dialog));
		dialog.show();
	}
}
