/*
 * Runnable that opens the menu's friend invite dialog with the message given at construction.
 */
package com.soltador.SketchWFriendsFree;

class ShowFriendInviteRunnable implements Runnable
{
	final MainMenu menu;
	private final String message;

	ShowFriendInviteRunnable(MainMenu mainmenu, String s)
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
