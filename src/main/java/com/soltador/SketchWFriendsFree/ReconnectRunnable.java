/*
 * Shows the play progress, disables the play button and asks the game settings to reconnect;
 * EnablePlayRunnable undoes this.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.game.DialogHelper;

class ReconnectRunnable implements Runnable
{
	final MainMenu menu;

	ReconnectRunnable(MainMenu mainmenu)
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
			// Skipped if reconnect throws, so the dialog then stays open.
			DialogHelper.dismiss();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
