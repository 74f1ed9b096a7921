package com.soltador.ads;

public interface OnAdDismissed {

    /**
     * When onDismiss implemented, implementor responsibility to remove ads.
     * <p>
     * This may invoke multiple times
     */
    void onClosed();

    /**
     * Called to take the ad off screen.
     */
    void removeAd();
}
