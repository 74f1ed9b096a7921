/*
 * Stand-in for Amazon's in-app purchasing SDK (v1), which is not available here: it answers as the
 * store does for a player who has paid for nothing (see PurchasingManager).
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus {
		SUCCESSFUL, ALREADY_ENTITLED, INVALID_SKU, FAILED
	}

	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
