package com.soltador.SketchWFriendsFree;

class MainMenu$39 implements Runnable
{
	final MainMenu menu;
	private final String message;

	MainMenu$39(MainMenu mainmenu, String s)
	{
		menu = mainmenu;
		message = s;
	}

	@Override
	public void run()
	{
		menu.showInviteDialog(message);
	}
}
