package com.soltador.SketchWFriendsFree;

import android.util.Log;

import com.soltador.billing.IabResult;
import com.soltador.billing.SetupFinishedListener;

class MainMenu$43 implements SetupFinishedListener
{
	final MainMenu menu;

	MainMenu$43(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onIabSetupFinished(IabResult iabresult)
	{
		Log.d("MainMenu", "Setup finished.");
		if (!iabresult.isSuccess())
			menu.connectErrorShown = false;
		else
		{
			menu.connectErrorShown = true;
			Log.d("MainMenu", "Setup successful. Querying inventory.");
			try
			{
				menu.iabHelper
						.queryInventoryAsync(menu.consumeFinishedListener);
				return;
			} catch (Exception exception)
			{
				exception.printStackTrace();
				return;
			}
		}
	}
}
