/*
 * Adapts the Amazon ads SDK to the SoltadorAds interface with a banner that is rebuilt on a timer
 * and one shared interstitial. showAd records the activity, container and type, replaces the
 * banner and posts FetchNextAdRunnable after DURATION; that runnable calls destroy and then showAd
 * with the recorded values, which repeats the cycle. The interstitial is built from the activity
 * field, which only prefetchAds and showInterstitialAdOnReady set. SampleInterstitialAdListener
 * updates isAvailable and showAdOnReady here and reads prefetchAds.
 */
package com.soltador.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * Amazon implementation of SoltadorAds. It keeps one banner AdLayout, which is replaced on each
 * refresh, and one lazily created interstitial that shares state with
 * SampleInterstitialAdListener.
 */
public class AmazonAds implements SoltadorAds {

    final String TAG = AmazonAds.class.getSimpleName();
    public static final String TEST_KEY = "sample-app-v1_pub-2";

    /**
     * Read by FetchNextAdRunnable: while true, a due refresh does nothing and reposts nothing, so
     * the banner cycle stops until showAd runs again.
     */
    public static boolean isActivityPaused = false;
    public static long DURATION = 45000; // Banner refresh delay in milliseconds

    private Activity activity;
    private Handler handler;
    private Runnable fetchNextAd = new FetchNextAdRunnable(this);

    /*
     * This is the ad view that will be used to create a banner ad in code.
     */
    private AdLayout adView;
    private InterstitialAd interstitialAd;

    private boolean isDebugMode;
    /**
     * Built on first use and wired to SampleInterstitialAdListener; destroy clears it, so the next
     * call builds a fresh one.
     */
    final InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setListener(new SampleInterstitialAdListener(this));
        }
        return interstitialAd;
    }


    /**
     * Recorded by showAd so FetchNextAdRunnable can repeat the same call; the flags below are
     * shared with SampleInterstitialAdListener.
     */
    AdType adTypeOfAd;
    boolean isAvailable = false;
    boolean prefetchAds = false;
    boolean showAdOnReady = false;
    OnAdDismissed onAdDismissed;
    Activity appActivity;
    ViewGroup adViewGroup;

    /**
     * Constructor
     *
     * @param appKey Unique application key given to client
     */
    public AmazonAds(final String appKey) {
        try {
            // A registration failure is only logged, so construction always completes.
            AdRegistration.setAppKey(appKey);
        } catch (Exception e) {
            Log.e(TAG, "Exception thrown: " + e.toString());

        }
    }

    @Override
    public void destroy() {
        // Also called by FetchNextAdRunnable before each refresh, so a refresh drops the
        // interstitial and its listener too; the following showAd builds a new handler.
        try {
            if (handler != null) {
                handler.removeCallbacks(fetchNextAd);
                handler = null;
            }

            if (adView != null) {
                // Release resources.
                adView.destroy();
                adView = null;
            }
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd=null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isInterstitialAdAvailable() {
        return isAvailable;
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {
        // A separate instance with the caller's listener, so its load never changes isAvailable or
        // the shared interstitial.
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setListener(listener);
        ad.loadAd();
    }

    @Override
    public void log(String message) {
        if (isDebugMode)
            Log.i(TAG, message);
    }

    @Override
    public void pause() {

    }

    @Override
    public void prefetchAds(Activity activity) {
        this.activity = activity;
        // Puts onAdDismissed into refill mode and clears showAdOnReady, so this load is kept
        // rather than shown when it arrives.
        prefetchAds = true;
        showAdOnReady = false;
        getInterstitialAd().loadAd();
    }

    @Override
    public void setDebugMode(boolean isTesting) {
        isDebugMode = isTesting;
        AdRegistration.enableLogging(isTesting);
        AdRegistration.enableTesting(isTesting);
    }

    @Override
    public void showAd(Context context, ViewGroup parentLayout, AdType type) {
        showAd(context, parentLayout, type, new SoltadorAdListener());
    }

    @Override
    public void showAd(Context context, ViewGroup parentLayout, AdType type, final SoltadorAdListener listener) {

        try {
            appActivity = (Activity) context;
            adViewGroup = parentLayout;
            adTypeOfAd = type;

            AdSize adSize;
            // Maps the type to a fixed SDK size: MEDIUM gives 600x90, and SMALL or any unlisted
            // type gives 300x50. The width and height stored by AdType.getAdType are not used
            // here.
            switch (type) {
                case INTERSTITIAL:
                    adSize = AdSize.SIZE_300x250;
                    break;
                case LARGE:
                    adSize = AdSize.SIZE_1024x50;
                    break;
                case MEDIUM:
                    adSize = AdSize.SIZE_600x90;
                    break;
                case SMALL:
                default:
                    adSize = AdSize.SIZE_300x50;
                    break;
            }

            parentLayout.removeAllViews();

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adSize.getWidth(), adSize.getHeight(), Gravity.CENTER);
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdLayout(appActivity, adSize);
            parentLayout.addView(adView, params);
            adView.loadAd(new AdTargetingOptions());
            if (handler == null) {
                handler = new Handler();
            }
            // Posts the next refresh DURATION ms later, which is 45000 by default.
            handler.postDelayed(fetchNextAd, DURATION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitialAd(Context activity, ViewGroup parentLayout, InterstitialAdListener listener) {

    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        boolean shown = false;
        this.onAdDismissed = onAdDismissed;
        if (isAvailable) {
            shown = getInterstitialAd().showAd();

        } else {
            getInterstitialAd().loadAd();

        }
        // Cleared whether or not anything was shown, so a later call waits for a new onAdLoaded;
        // when nothing was ready, the else branch has already started that load.
        isAvailable = false;
        return shown;
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.activity = activity;
        this.onAdDismissed = onAdDismissed;
        // If nothing was shown, showAdOnReady lets onAdLoaded show the ad when it arrives, and a
        // load starts only if none is already running.
        if (!getInterstitialAd().showAd()) {
            showAdOnReady = true;
            if (!getInterstitialAd().isLoading()) {
                getInterstitialAd().loadAd();

            }

        }
    }


}
