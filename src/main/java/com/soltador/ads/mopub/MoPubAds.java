/*
 * Adapts the MoPub SDK to the SoltadorAds interface with one reused banner view and one lazily
 * built interstitial. Ad unit ids come from AdManager's keys, chosen by banner or interstitial and
 * by DeviceType. The interstitial needs the activity stored by prefetchAds or
 * showInterstitialAdOnReady. SampleInterstitialAdListener keeps isShowing current and reads
 * prefetchAds, showAdOnReady and onAdDismissed here. Pause and destroy drop both views, so later
 * calls rebuild them.
 */
package com.soltador.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.AdManager;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * MoPub implementation of SoltadorAds. It reuses one banner view across calls and lazily creates one
 * interstitial whose state is shared with SampleInterstitialAdListener.
 */
public class MoPubAds implements SoltadorAds {

    final String TAG = MoPubAds.class.getSimpleName();

    private Activity activity;
    private boolean isDebugMode;

    private MoPubView moPubView;
    private MoPubInterstitial mInterstitial;


    /**
     * Shared with SampleInterstitialAdListener, which writes isShowing and showAdOnReady and reads
     * the rest.
     */
    boolean prefetchAds = false;
    boolean showAdOnReady = false;
    boolean isShowing = false;
    OnAdDismissed onAdDismissed;

    ViewGroup adContainer;

    @Override
    public void destroy() {
        // Listeners are detached before each view is destroyed, and the fields are nulled so the
        // next showAd or interstitial call builds new instances.
        if (moPubView != null) {
            moPubView.setBannerAdListener(null);
            moPubView.destroy();
            moPubView = null;
            Log.d(TAG, "Banner Adview destroyed!");
        }
        if (mInterstitial != null) {

            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
            Log.d(TAG, "Interstitial Adview destroyed!");
        }
    }


    @Override
    public boolean isInterstitialAdAvailable() {
        // Before an activity is stored there is no interstitial to build, so none is ready.
        return (mInterstitial != null || activity != null) && getInterstitialAd().isReady();
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {

        log("Load MobpubIntertitial");
        // A separate instance with the caller's listener; it does not touch mInterstitial or the
        // shared flags.
        MoPubInterstitial intAd = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
        intAd.setTesting(isDebugMode);
        if (listener != null) intAd.setInterstitialAdListener(listener);
        intAd.load();
    }

    @Override
    public void log(String s) {
        if (isDebugMode)
            Log.i(TAG, s);
    }

    @Override
    public void pause() {
        // Pausing tears down both ads, so the banner must be shown again after resume.
        destroy();
    }

    @Override
    public void prefetchAds(Activity activity) {
        prefetchAds = true;
        this.activity = activity;
        showAdOnReady = false;
        if (!getInterstitialAd().isReady())
            getInterstitialAd().load();
    }

    @Override
    public void setDebugMode(boolean isTesting) {
        isDebugMode = isTesting;
    }

    @Override
    public void showAd(Context activity, ViewGroup parentLayout, AdType type) {
        showAd(activity, parentLayout, type, new SoltadorAdListener());
    }

    @Override
    public void showAd(Context activity, ViewGroup parentLayout, AdType type, final SoltadorAdListener listener) {
        adContainer = parentLayout;
        // The ad unit id and testing flag are fixed when the view is first built; later
        // setDebugMode calls reach it only after destroy.
        if (moPubView == null) {
            moPubView = new MoPubView(activity);
            moPubView.setAdUnitId(getAdKeyforAdType(true, activity));

            moPubView.setTesting(isDebugMode);


        }

        moPubView.setBannerAdListener(listener);
        // A view can have only one parent, so the banner is detached from any earlier container
        // before being added at index 0, behind the container's other children.
        final ViewGroup mlayout = (ViewGroup) moPubView.getParent();
        if (mlayout != null) {
            mlayout.removeView(moPubView);
        }
        try {
            parentLayout.addView(moPubView, 0);

        } catch (Exception e) {
            e.printStackTrace();

        }
        // loadAd runs even if adding the view failed, since that exception is only printed.
        moPubView.loadAd();
        if (listener != null) moPubView.setBannerAdListener(listener);
    }

    @Override
    public void showInterstitialAd(Context activity, ViewGroup parentLayout, InterstitialAdListener listener) {

        log("Show MobpubIntertitial");

        // Reuses the shared interstitial if it exists. Setting the listener then replaces
        // SampleInterstitialAdListener, so isShowing and the dismissal callback stop being
        // updated. parentLayout is not used, and this method only loads.
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial((Activity) activity, getAdKeyforAdType(false, activity));
            mInterstitial.setTesting(isDebugMode);
        }
        InterstitialAdListener interstitialAdListener = listener != null ? listener : new InterstitialAdListener();
        mInterstitial.setInterstitialAdListener(interstitialAdListener);
        mInterstitial.load();
    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        boolean shown = false;
        this.onAdDismissed = onAdDismissed;
        // Nothing can be shown or loaded before prefetchAds or showInterstitialAdOnReady stored an
        // activity.
        if (mInterstitial == null && activity == null)
            return false;
        // Returns true only when a ready ad was shown; otherwise a load starts and false is
        // returned.
        if (getInterstitialAd().isReady()) {
            shown = getInterstitialAd().show();


        } else {
            getInterstitialAd().load();

        }
        return shown;
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.activity = activity;
        this.onAdDismissed = onAdDismissed;
        // Storing the activity first lets the guard in showInterstitialAdIfAvailable pass. If
        // nothing was shown, showAdOnReady makes onInterstitialLoaded show the ad, and no load
        // starts while one is on screen.
        if (!showInterstitialAdIfAvailable(onAdDismissed)) {
            showAdOnReady = true;
            if (!isShowing) {
                getInterstitialAd().load();

            }

        }

        log("Show MobpubIntertitial");
    }

    private String getAdKeyforAdType(boolean forBanner, Context activity) {
        // With forBanner true, a device that DeviceType does not class as mobile gets the tablet
        // banner key; with forBanner false, a phone gets the mobile interstitial key.
        return forBanner ? (DeviceType.isMobile(activity)) ? AdManager.getAdsKey().getMoPubMobileBannerKey() : AdManager.getAdsKey().getMoPubTabletBannerKey() :
                (DeviceType.isMobile(activity)) ? AdManager.getAdsKey().getMoPubMobileInterstialKey() : AdManager.getAdsKey().getMoPubTabletInterstialKey();
    }


    /**
     * Creates the interstitial on first use with the stored activity. Before prefetchAds or
     * showInterstitialAdOnReady has run, that activity is null, so the callers above return first.
     */
    final MoPubInterstitial getInterstitialAd() {
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
            mInterstitial.setTesting(isDebugMode);

            mInterstitial.setInterstitialAdListener(new SampleInterstitialAdListener(this));
        }
        return mInterstitial;
    }

}
