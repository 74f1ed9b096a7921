/*
 * Stores the price and currency of the SUB_MONTHLY_ALT_ANMOB subscription from the loaded
 * inventory on the menu, and updates the purchase dialog's price if that dialog is on screen.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.billing.ConsumeFinishedListener;
import com.soltador.billing.IabResult;
import com.soltador.billing.Inventory;
import com.soltador.billing.SkuDetails;
import com.soltador.billing.SkuIds;

class PriceQueryListener implements ConsumeFinishedListener
{
	final MainMenu menu;

	PriceQueryListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onInventoryLoaded(IabResult iabresult, Inventory inventory)
	{
		SkuDetails skudetails = inventory
				.getSkuDetails(SkuIds.SUB_MONTHLY_ALT_ANMOB);
		menu.priceText = skudetails.getPrice();
		menu.priceCurrency = skudetails.getPriceCurrencyCode();
		// Absent or closed dialogs are skipped.
		if (menu.purchaseDialog != null && menu.purchaseDialog.isShowing())
			menu.purchaseDialog.setPrice(menu.priceText);
	}
}
