/*
 * Leaderboard button handler: after leaving name edit mode, it opens the leaderboard screen only
 * when a player name is stored; otherwise it runs LeaderNameAlertRunnable on the UI thread.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Intent;
import android.view.View;

class LeaderBoardClickListener implements android.view.View.OnClickListener
{
	final MainMenu menu;

	LeaderBoardClickListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onClick(View view)
	{
		menu.refreshPlayerName();
		menu.setNameEditMode(false);
		if (menu.prefs.getString("sketchWithFriendName", "").length() > 0)
		{
			ApplicationManager.getGameSettings().reset();
			// Disabled so repeated taps cannot start a second launch; request code 3 tags the
			// result.
			menu.leaderBtn.setEnabled(false);
			menu.startActivityForResult(
					new Intent(menu, LeaderBoard.class), 3);
			return;
		} else
		{
			menu.runOnUiThread(new LeaderNameAlertRunnable(this));
			return;
		}
	}
}
