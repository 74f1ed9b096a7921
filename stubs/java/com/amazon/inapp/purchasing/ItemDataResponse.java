/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {
	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final ItemDataRequestStatus status;
	private final Map<String, Item> itemData;

	ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData) {
		this.status = status;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
