/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: the purchasing
 * service is never available, so nothing is ever bought through it (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.UUID;

/**
 * The SDK is never available: onSdkAvailable is never called, a purchase request answers FAILED with
 * no receipt, and a purchase-updates request answers FAILED with no receipts.
 */
public class PurchasingManager {
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static String initiateGetUserIdRequest() {
		return UUID.randomUUID().toString();
	}

	public static String initiatePurchaseRequest(String sku) {
		if (observer != null) {
			observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null));
		}
		return UUID.randomUUID().toString();
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		if (observer != null) {
			observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
					PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED, Collections.<Receipt>emptySet()));
		}
		return UUID.randomUUID().toString();
	}
}
