/*
 * Receives the billing result after a purchase flow. A failure shows a toast and stops there. A
 * success is recorded with menu.addPurchase, confirmed with a toast and closes the purchase
 * dialog. It ends by refreshing the coin label and ad visibility.
 */
package com.soltador.SketchWFriendsFree;

import android.util.Log;
import android.widget.Toast;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryTracker;
import com.soltador.billing.IabResult;
import com.soltador.billing.PurchaseFinishedListener;
import com.soltador.billing.PurchaseResult;
import com.soltador.billing.SkuIds;
import com.soltador.common.CommonDialog;
import com.soltador.promo.CrossPromo;

class PurchaseFlowListener implements PurchaseFinishedListener {
	final MainMenu menu;
	PurchaseFlowListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onPurchaseFinished(IabResult result, PurchaseResult purchase) {
		Log.d("MainMenu", "Purchase finished: " + result + ", purchase: " + purchase);

		if ((result.isFailure())) {
			Log.d("MainMenu", "Error purchasing: " + result);
			menu.showToast("Purchase Failed");
			return;
		}
		Log.d("MainMenu", "Purchase successful.");
		menu.addPurchase(purchase, true);
		Toast.makeText(menu.getApplicationContext(), "Purchased.", Toast.LENGTH_LONG).show();
		menu.dismissPurchaseDialog();
		// Only the three monthly subscription SKUs update cross-promo lifetime value, using
		// menu.parseAmount() and priceCurrency. Other SKUs go straight to the refresh at the end.
		if (purchase.getSku().equals(SkuIds.SUB_MONTHLY_FREE_ANMOB) || purchase.getSku().equals(SkuIds.SUB_MONTHLY_ALT_ANMOB) || purchase.getSku().equals(SkuIds.SUB_MONTHLY_PAID_ANMOB)) {

			CrossPromo.updateLtv(menu, menu.parseAmount(), menu.priceCurrency);

			// The testMode flag, the analytics events and the success dialog happen only when
			// getPurchaseState() returns 0.
			if (purchase.getPurchaseState() == 0) {
				StoreKeys.testMode = true;
				AnalyticsTracker.trackEvent("IAP/SubscriptionMonthly");
				FlurryTracker.logEvent("IAP", "Type", "SubscriptionMonthly");
				CommonDialog cmDialog = new CommonDialog(menu, "Purchase Successful!", "Awesome! You now have access to unlimited gaming for 1 full month! Enjoy!!");
				cmDialog.show();
			}
		}
		menu.updateCoinLabel();
		menu.refreshAdVisibility();
	}
}
