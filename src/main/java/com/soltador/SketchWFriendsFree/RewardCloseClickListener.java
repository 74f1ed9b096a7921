/*
 * Closes a reward dialog and, when it was built with refresh set, refreshes the menu's name and
 * coin display afterwards.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class RewardCloseClickListener implements android.view.View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;
	private final boolean refresh;

	RewardCloseClickListener(MainMenu mainmenu, Dialog dialog1, boolean flag)
	{
		menu = mainmenu;
		dialog = dialog1;
		refresh = flag;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		if (refresh)
			menu.refreshNameAndCoins();
	}
}
