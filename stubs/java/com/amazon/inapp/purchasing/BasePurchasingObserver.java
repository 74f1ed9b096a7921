/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(android.content.Context context) {
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
	}
}
