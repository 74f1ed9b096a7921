/*
 * OK button handler for a reward dialog; it only dismisses that dialog and changes no menu state.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class RewardOkClickListener implements View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;

	RewardOkClickListener(MainMenu mainmenu, Dialog dialog1)
	{
		menu = mainmenu;
		dialog = dialog1;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
