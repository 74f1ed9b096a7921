/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}
}
