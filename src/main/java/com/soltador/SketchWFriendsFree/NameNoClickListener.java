/*
 * Handles the "No" choice in the name dialog the same way NameCloseClickListener does: refresh the
 * name, leave edit mode, dismiss.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class NameNoClickListener implements View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;

	NameNoClickListener(MainMenu mainmenu, Dialog dialog1)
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
