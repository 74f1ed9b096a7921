/*
 * Processes the loaded purchase inventory: each purchase is added to the menu, and an owned
 * monthly subscription of any of three SKUs sets StoreKeys.testMode. It then syncs unsent
 * purchases, refreshes coins and ads, and offers the subscription dialog unless a subscription was
 * found or a restore was requested. A failed query shows the restore error instead.
 */
package com.soltador.SketchWFriendsFree;

import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import com.soltador.billing.ConsumeFinishedListener;
import com.soltador.billing.DialogReason;
import com.soltador.billing.IabResult;
import com.soltador.billing.Inventory;
import com.soltador.billing.PurchaseResult;
import com.soltador.billing.SkuIds;

class InventoryRestoreListener implements ConsumeFinishedListener
{
	final MainMenu menu;

	InventoryRestoreListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onInventoryLoaded(IabResult iabresult, Inventory inventory)
	{
		Log.d("MainMenu", "Query inventory finished.");
		if (!iabresult.isFailure())
		{
			Log.d("MainMenu", "Query inventory was successful.");
			// The toast appears only when the user asked for a restore, so automatic loads stay
			// silent.
			if (menu.restoreRequested)
			{
				Toast.makeText(menu.getApplicationContext(),
						"Restored.", 1).show();
			}
			Log.d("MainMenu",
					inventory.getAllPurchases().toString());
			PurchaseResult purchaseresult;
			// The update clause logs each purchase after its body runs, including after continue.
			for (Iterator iterator = inventory.getAllPurchases()
					.iterator(); iterator.hasNext(); Log.d("MainMenu",
					purchaseresult.toString()))
			{
				purchaseresult = (PurchaseResult) iterator.next();
				menu.addPurchase(purchaseresult,
						false);
				if (!purchaseresult.getSku()
						.equals(SkuIds.SUB_MONTHLY_PAID_ANMOB)
						&& !purchaseresult
								.getSku()
								.equals(SkuIds.SUB_MONTHLY_FREE_ANMOB)
						&& !purchaseresult
								.getSku()
								.equals(SkuIds.SUB_MONTHLY_ALT_ANMOB))
					continue;
				// a purchased monthly subscription sets the flag
				if (purchaseresult.getPurchaseState() == 0)
					StoreKeys.testMode = true;
			}

			menu.sendUnsyncedPurchases();
			menu.updateCoinLabel();
			menu.refreshAdVisibility();
			menu.checkFirstAdLaunch();
			// This method only ever sets testMode and never clears it, so a true value from an
			// earlier load also suppresses the dialog.
			if (!StoreKeys.testMode && !menu.restoreRequested)
				menu.showSubscriptionDialog(DialogReason.SUBSCRIPTION);
		} else
		{
			menu.showRestoreError();
		}
	}
}
