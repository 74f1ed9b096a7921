package com.soltador.SketchWFriendsFree;

class MainMenu$38 implements Runnable
{
	final MainMenu menu;

	MainMenu$38(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		if (menu.fbFriendsDialog != null && menu.fbFriendsDialog.isShowing())
		{
			menu.fbFriendsGrid.invalidate();
			menu.fbFriendsGrid.setAdapter(new FriendsAdapter(
					menu, menu.fbFriends, menu.imageLoader));
		}
	}
}
