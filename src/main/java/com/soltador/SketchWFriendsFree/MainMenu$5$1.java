package com.soltador.SketchWFriendsFree;

class MainMenu$5$1 implements Runnable
{
	final MainMenu$5 outer;

	MainMenu$5$1(MainMenu$5 mainmenu_5)
	{
		outer = mainmenu_5;
	}

	@Override
	public void run()
	{
		outer.menu.showNameRequiredAlert();
	}
}
