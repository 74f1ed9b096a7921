package com.soltador.billing;

/**
 * Receives the result of an inventory query.
 */
public interface ConsumeFinishedListener {

    /**
     * result tells whether the query succeeded; inventory holds what it found.
     */
    public void onInventoryLoaded(IabResult result, Inventory inventory);
}
