/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: the purchasing
 * service is never available, so nothing is ever bought through it (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}
}
