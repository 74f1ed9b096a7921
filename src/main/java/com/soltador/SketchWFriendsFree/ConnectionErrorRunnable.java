/*
 * Shows a non-cancelable connection error alert on the menu, but only while the game state is 1;
 * its single OK button dismisses it.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;

class ConnectionErrorRunnable implements Runnable
{
	final MainMenu menu;

	ConnectionErrorRunnable(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		if (ApplicationManager.getGameState() == 1)
		{
			AlertDialog.Builder builder;
			// Tries the themed constructor first and falls back to the plain one when that
			// constructor is missing at runtime.
			try
			{
				builder = new AlertDialog.Builder(menu, 5);
			} catch (NoSuchMethodError nosuchmethoderror)
			{
				builder = new AlertDialog.Builder(menu);
			}
			builder.setTitle("Connection Error!");
			builder.setMessage("Oops! Looks like we are having some trouble connecting you to our servers. Please try again after sometime.");
			builder.setCancelable(false);
			builder.setNeutralButton("OK", new ConnectionErrorOkListener(this));
			builder.show();
		}
	}
}
