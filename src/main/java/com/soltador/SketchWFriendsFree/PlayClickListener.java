/*
 * Play button handler that hands the quick play checks to QuickPlayRunnable on the UI thread.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class PlayClickListener implements android.view.View.OnClickListener
{
	final MainMenu menu;

	PlayClickListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onClick(View view)
	{
		menu.runOnUiThread(new QuickPlayRunnable(this));
	}
}
