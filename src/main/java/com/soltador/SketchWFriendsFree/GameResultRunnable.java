/*
 * Reacts to a game result code. Unless the game state is 2, the game settings are reset first.
 * Then -1 shows the kick warning, 501 reconnects (only in state 1) and shows the reconnect UI, and
 * 503 shows a profanity warning; any other code does nothing more.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.common.CommonDialog;

class GameResultRunnable implements Runnable
{
	final MainMenu menu;
	private final int action;

	GameResultRunnable(MainMenu mainmenu, int i)
	{
		menu = mainmenu;
		action = i;
	}

	@Override
	public void run()
	{
		if (ApplicationManager.getGameState() != 2)
			ApplicationManager.getGameSettings().reset();
		if (action == -1)
		{
			menu.runOnUiThread(new KickWarningRunnable(this));
			return;
		}
		if (action == 501)
		{
			if (ApplicationManager.getGameState() == 1)
				ApplicationManager.getGameSettings().reconnect();
			menu.showReconnectUi();
			return;
		}
		if (action == 503)
			(new CommonDialog(menu, "Profanity Warning!",
					"Foul language not tolerated here! Repeated usage of profane words could get your account suspended! Let's keep Sketch W Friends a clean & player-friendly game!")).show();
	}
}
