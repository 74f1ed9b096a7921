/*
 * Receives the billing setup result and sets the menu's billingReady flag from it; on success it
 * starts an asynchronous inventory query that reports to the menu's consumeFinishedListener.
 */
package com.soltador.SketchWFriendsFree;

import android.util.Log;

import com.soltador.billing.IabResult;
import com.soltador.billing.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener
{
	final MainMenu menu;

	BillingSetupListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onIabSetupFinished(IabResult iabresult)
	{
		Log.d("MainMenu", "Setup finished.");
		if (!iabresult.isSuccess())
			menu.billingReady = false;
		else
		{
			menu.billingReady = true;
			Log.d("MainMenu", "Setup successful. Querying inventory.");
			try
			{
				menu.iabHelper
						.queryInventoryAsync(menu.consumeFinishedListener);
				return;
			} catch (Exception exception)
			{
				// A failure to start the query is only printed, and billingReady stays true.
				exception.printStackTrace();
				return;
			}
		}
	}
}
