/*
 * Receives Amazon interstitial callbacks and turns them into state on the owning AmazonAds. A
 * finished load marks the ad available and may show it at once. A dismissal may start the next
 * prefetch and then notifies the app's OnAdDismissed.
 */
package com.soltador.ads.amazon;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

class SampleInterstitialAdListener extends DefaultAdListener {
    final AmazonAds ads;

    SampleInterstitialAdListener(AmazonAds amazonAds) {
        ads = amazonAds;
    }

    @Override
    public void onAdCollapsed(Ad ad) {
        ads.log("Amazon interstitial Ad Collapsed");
    }

    @Override
    public void onAdDismissed(Ad ad) {
        // Refills only in prefetch mode when no load is running, and clears showAdOnReady so the
        // refill is not shown automatically.
        if (ads.prefetchAds && !ads.getInterstitialAd().isLoading()) {
            ads.showAdOnReady = false;
            ads.getInterstitialAd().loadAd();
        }

        if (ads.onAdDismissed != null) {
            ads.onAdDismissed.onClosed();

        }
        ads.log(  "Amazon interstitial Ad Dismissed");
    }

    @Override
    public void onAdExpanded(Ad ad) {
        ads.log( "Amazon interstitial Ad Expanded");
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        ads.log(  "Amazon interstitial Ad FailedToLoad");
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        ads.isAvailable = true;

        // Set by showInterstitialAdOnReady, and not cleared here after showing.
        if (ads.showAdOnReady) {
            ads.getInterstitialAd().showAd();
        }
        ads.log( "Amazon interstitial Ad Loaded");
    }
}
