package com.soltador.SketchWFriendsFree;

import android.view.View;

class MainMenu$4 implements android.view.View.OnClickListener
{
	final MainMenu menu;

	MainMenu$4(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onClick(View view)
	{
		menu.runOnUiThread(new MainMenu$4$1(this));
	}
}
