/*
 * Contract each ad backend fulfills; AdManager.init picks one implementation by platform and calls
 * setDebugMode once, and AdManager then forwards its banner and interstitial calls here.
 */
package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.soltador.ads.enums.AdType;

public interface SoltadorAds {

    void destroy();

    boolean isInterstitialAdAvailable();

    void loadInterstitialAd(final Activity activity, final InterstitialAdListener interstitialAdListener);

    void log(String string);

    void pause();

    void prefetchAds(final Activity activity);

    void setDebugMode(boolean isDebugMode);

    void showAd(Context context, ViewGroup adContainer, AdType adType);

    void showAd(Context context, ViewGroup adContainer, AdType adType, SoltadorAdListener soltadorAdListener);

    /**
     * AdManager passes null for the container, and on the AMAZON platform null for every argument.
     */
    void showInterstitialAd(final Context context, ViewGroup adContainer, final InterstitialAdListener removeAdsListener);

    @Deprecated
    boolean showInterstitialAdIfAvailable(final OnAdDismissed onAdInterface);

    void showInterstitialAdOnReady(final Activity activity, final OnAdDismissed onAdInterface);

}
