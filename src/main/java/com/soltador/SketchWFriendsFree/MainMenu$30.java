package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.game.DialogHelper;

class MainMenu$30 implements Runnable
{
	final MainMenu menu;

	MainMenu$30(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		try
		{
			menu.playNowProgress.setVisibility(View.VISIBLE);
			menu.playBtn.setEnabled(false);
			ApplicationManager.getGameSettings().reconnect();
			DialogHelper.dismiss();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
