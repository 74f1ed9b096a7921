/*
 * Closes the name dialog without changing the username, first refreshing the shown name and
 * leaving name edit mode.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class NameCloseClickListener implements View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;

	NameCloseClickListener(MainMenu mainmenu, Dialog dialog1)
	{
		menu = mainmenu;
		dialog = dialog1;
	}

	@Override
	public void onClick(View view)
	{
		menu.refreshPlayerName();
		menu.setNameEditMode(false);
		dialog.dismiss();
	}
}
