/*
 * Rebuilds the friends grid with a new adapter over the menu's current friend list, but only while
 * the friends dialog exists and is showing.
 */
package com.soltador.SketchWFriendsFree;

class FriendsGridRunnable implements Runnable
{
	final MainMenu menu;

	FriendsGridRunnable(MainMenu mainmenu)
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
