package com.soltador.ads.amazon;

/**
 * This {@code Runnable} tells the associated {@code AmazonAds} to fetch and
 * display a new advertisement.
 */
class FetchNextAdRunnable implements Runnable {
    final AmazonAds ads;

    FetchNextAdRunnable(AmazonAds amazonAds) {
        ads = amazonAds;
    }

    /**
     * Runs on the handler thread after DURATION. A paused activity ends the refresh chain, because
     * showAd is what posts the next run.
     */
    public void run() {
        if (!AmazonAds.isActivityPaused) {
            // Destroy previous ad
            ads.destroy();
            // get a new ad.
            ads.showAd(ads.appActivity,ads.adViewGroup,ads.adTypeOfAd);
        }
    }
}
