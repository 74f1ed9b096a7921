/*
 * Hides the play-now progress indicator and re-enables the play button, reversing what
 * ReconnectRunnable sets.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class EnablePlayRunnable implements Runnable
{
	final MainMenu menu;

	EnablePlayRunnable(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		menu.playNowProgress.setVisibility(View.INVISIBLE);
		menu.playBtn.setEnabled(true);
	}
}
