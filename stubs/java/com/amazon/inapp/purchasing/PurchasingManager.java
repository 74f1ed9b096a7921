/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK is available once an observer is registered; the purchase updates hold no receipt and a
 * purchase request answers FAILED (not paid). Only a test's own call (reportPurchase) makes it report
 * a purchase: the updates then hold its receipt, and a purchase request of that SKU answers it.
 * Answers come on the main thread, after the call.
 */
public class PurchasingManager {
	/** The receipts the store reports; only reportPurchase adds to them. */
	public static final Set<Receipt> receipts = new LinkedHashSet<Receipt>();
	private static BasePurchasingObserver observer;

	/** For tests only: the store reports the item as bought by the player (a subscription from a minute ago, with no end). */
	public static void reportPurchase(String sku, Item.ItemType type) {
		receipts.add(new Receipt(sku, type, type == Item.ItemType.SUBSCRIPTION
				? new SubscriptionPeriod(new Date(System.currentTimeMillis() - 60000), null) : null));
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(() -> to.onSdkAvailable(true));
	}

	/**
	 * No observer call follows here; the real SDK answers via onGetUserIdResponse.
	 */
	public static String initiateGetUserIdRequest() {
		return UUID.randomUUID().toString();
	}

	public static String initiatePurchaseRequest(String sku) {
		Receipt bought = null;
		for (Receipt receipt : receipts) {
			bought = receipt.getSku().equals(sku) ? receipt : bought;
		}
		final PurchaseResponse response = new PurchaseResponse(bought != null ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL
				: PurchaseResponse.PurchaseRequestStatus.FAILED, bought);
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(() -> to.onPurchaseResponse(response));
		return UUID.randomUUID().toString();
	}

	/**
	 * The offset is ignored here; the real SDK resumes from it.
	 */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, new LinkedHashSet<Receipt>(receipts));
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(() -> to.onPurchaseUpdatesResponse(response));
		return UUID.randomUUID().toString();
	}
}
