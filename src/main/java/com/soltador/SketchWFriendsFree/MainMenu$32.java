package com.soltador.SketchWFriendsFree;

import android.view.View;

class MainMenu$32 implements Runnable
{
	final MainMenu menu;

	MainMenu$32(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		menu.playNowProgress.setVisibility(View.INVISIBLE);
		menu.playBtn.setEnabled(true);
	}
}
