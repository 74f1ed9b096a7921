/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;
	private final Item.ItemType itemType;
	private final SubscriptionPeriod subscriptionPeriod;
	private final String purchaseToken = java.util.UUID.randomUUID().toString();

	Receipt(String sku, Item.ItemType itemType, SubscriptionPeriod subscriptionPeriod) {
		this.sku = sku;
		this.itemType = itemType;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	public SubscriptionPeriod getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}
