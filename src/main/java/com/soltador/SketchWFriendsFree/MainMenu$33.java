package com.soltador.SketchWFriendsFree;

class MainMenu$33 implements Runnable
{
	final MainMenu menu;

	MainMenu$33(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		menu.onlinePlayerCount.setText((new StringBuilder(String
				.valueOf(menu.onlinePlayerTotal)))
				.append(menu.onlinePlayerTotal != 1 ? " Players Online"
						: " Player Online").toString());
	}
}
