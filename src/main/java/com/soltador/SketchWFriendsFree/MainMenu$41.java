package com.soltador.SketchWFriendsFree;

import com.soltador.billing.QueryListener;

class MainMenu$41 implements QueryListener
{
	final MainMenu menu;

	MainMenu$41(MainMenu mainmenu)
	{
		menu = mainmenu;
	}
}
