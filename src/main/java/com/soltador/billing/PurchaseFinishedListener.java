package com.soltador.billing;

/**
 * Receives the result of a purchase flow; the purchase is null when it failed.
 */
public interface PurchaseFinishedListener {

    /**
     * Read result first; purchase is null when the flow failed.
     */
    public void onPurchaseFinished(IabResult result, PurchaseResult purchase);
}
