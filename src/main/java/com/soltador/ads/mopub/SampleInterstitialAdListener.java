/*
 * Receives MoPub interstitial callbacks for MoPubAds. It sets isShowing true when an ad is shown
 * and false on dismissal, failure or a new load. It shows a freshly loaded ad when showAdOnReady
 * is set, and on dismissal may start the next prefetch before calling the app's OnAdDismissed.
 */
package com.soltador.ads.mopub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class SampleInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    final MoPubAds ads;

    SampleInterstitialAdListener(MoPubAds mAds) {
        ads = mAds;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        ads.isShowing = false;
        // Refills only in prefetch mode when no ad is ready, and clears showAdOnReady so the
        // refill is kept rather than shown.
        if (ads.prefetchAds && !ads.getInterstitialAd().isReady()) {
            ads.showAdOnReady = false;
            ads.getInterstitialAd().load();
        }
        if (ads.onAdDismissed != null) {

            ads.onAdDismissed.onClosed();
        }
        ads.log("Mopub interstitial Ad Dismissed" + ads.getInterstitialAd().isReady());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        ads.isShowing = false;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        ads.isShowing = false;
        // showAdOnReady stays set after this show; only prefetchAds and the dismissal refill clear
        // it.
        if (ads.showAdOnReady) {
            ads.getInterstitialAd().show();

        }
        ads.log("Mopub interstitial Ad Loaded" + ads.getInterstitialAd().isReady());
    }


    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        ads.isShowing = true;
    }
}
