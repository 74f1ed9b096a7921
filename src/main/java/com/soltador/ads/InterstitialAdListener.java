/*
 * Base interstitial callback serving both Amazon, through DefaultAdListener, and MoPub, through
 * its interstitial listener interface. The MoPub callbacks only log, except a failure, which
 * forwards to the empty onFailedToLoad hook that AdManager's anonymous subclasses override for
 * their offline fallback.
 */
package com.soltador.ads;

import android.util.Log;
import android.view.View;

import com.amazon.device.ads.DefaultAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialAdListener extends DefaultAdListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.d("InterstitialAdListener", "onInterstitialLoaded!");
    }

    /**
     * A MoPub failure goes on to onFailedToLoad, where AdManager falls back to the offline ad.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d("InterstitialAdListener", "onInterstitialFailed!");
        onFailedToLoad();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.d("InterstitialAdListener", "onInterstitialShown!");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.d("InterstitialAdListener", "onInterstitialClicked!");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d("InterstitialAdListener", "onInterstitialDismissed!");
    }

    /**
     * Empty hook; it overrides nothing in this class.
     */
    public void onAdClicked(View view) {
    }

    /**
     * Empty by default, so a subclass that does not override it gets no fallback on failure.
     */
    public void onFailedToLoad() {

    }
}
