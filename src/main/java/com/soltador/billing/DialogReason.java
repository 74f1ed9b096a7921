package com.soltador.billing;

/**
 * Selects which texts SubscriptionDialog shows.
 */
public enum DialogReason {

    SUBSCRIPTION,
    /**
     * Ran out of Premeim Coins
     */
    RAN_OUT_OF_COIN,
    /**
     * The Subscription Experied
     */
    EXPERIED
}
