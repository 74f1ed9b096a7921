/*
 * Callback through which SubscriptionDialog hands its PurchaseRequest to its owner.
 */
package com.soltador.billing;

public interface SubscriptionListener {

    public void onPurchaseRequested(PurchaseRequest request);
}
