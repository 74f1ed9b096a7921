/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: the purchasing
 * service is never available, so nothing is ever bought through it (see PurchasingManager).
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
