/*
 * Adapter that implements both the Amazon ad listener and MoPub's banner listener with empty
 * bodies, so a caller overrides only the callbacks it needs and one object serves either
 * platform's banner.
 */
package com.soltador.ads;

import android.view.View;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class SoltadorAdListener implements AdListener, MoPubView.BannerAdListener {

    /**
     * The single click hook: MoPub banner clicks are routed here.
     */
    public void onAdClicked(View view) {
    }

    @Override
    public void onAdCollapsed(Ad ad) {

    }

    @Override
    public void onAdDismissed(Ad ad) {

    }

    @Override
    public void onAdExpanded(Ad ad) {

    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {

    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties properties) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        onAdClicked(banner);
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    /**
     * Empty, so AdManager.showAd's override can call super without side effects.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {

    }
}
