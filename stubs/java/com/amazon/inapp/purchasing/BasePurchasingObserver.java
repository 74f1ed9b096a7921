/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: the purchasing
 * service is never available, so nothing is ever bought through it (see PurchasingManager).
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
