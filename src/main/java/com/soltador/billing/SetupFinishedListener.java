package com.soltador.billing;

/**
 * Receives the result of the billing setup.
 */
public interface SetupFinishedListener {

    /**
     * Success or failure is carried in result, with response 0 meaning success.
     */
    public void onIabSetupFinished(IabResult result);
}
