/*
 * Writes the online player count into its label, using the singular word only for exactly 1; for
 * example, 0 gives "0 Players Online".
 */
package com.soltador.SketchWFriendsFree;

class OnlineCountRunnable implements Runnable
{
	final MainMenu menu;

	OnlineCountRunnable(MainMenu mainmenu)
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
