package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class MainMenu$40 implements View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;

	MainMenu$40(MainMenu mainmenu, Dialog dialog1)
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
