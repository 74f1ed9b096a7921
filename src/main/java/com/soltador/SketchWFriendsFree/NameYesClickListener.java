/*
 * Confirms the name dialog: it asks the menu to change the username to the name given at
 * construction, then dismisses the dialog.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class NameYesClickListener implements View.OnClickListener
{
	final MainMenu menu;
	private final String item;
	private final Dialog dialog;

	NameYesClickListener(MainMenu mainmenu, String s, Dialog dialog1)
	{
		menu = mainmenu;
		item = s;
		dialog = dialog1;
	}

	@Override
	public void onClick(View view)
	{
		menu.changeUsername(item);
		dialog.dismiss();
	}
}
