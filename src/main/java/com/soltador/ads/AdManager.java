/*
 * Routes banner and interstitial requests either to one platform SoltadorAds chosen in init or to
 * a lazily created OfflineAds fallback, keeping all state in static fields shared by every caller.
 * init must run first: the show methods throw an Error otherwise, while the other methods call
 * soltadorAds directly. The offline path is taken when init received offline images and either no
 * network is connected or the platform is BLACKBERRY. For GOOGLE_PLAY and SAMSUNG interstitials
 * the activity and remove-ads listener are stored so a later load failure can open the offline
 * dialog, and dismissing that dialog destroys the platform ads and re-requests a banner through
 * showAd.
 */
package com.soltador.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.mopub.MoPubAds;
import com.soltador.ads.offline.OfflineAds;
import com.soltador.ads.offline.OfflineAds.OfflineImages;

/**
 * Static facade over one platform-specific SoltadorAds chosen at init(); all state is process-wide,
 * so a second Activity shares the same container, listener and dialog fields.
 */
public class AdManager {

    static final String TAG = "AdManager";

    /**
     * Set by showInterstitialAd on the GOOGLE_PLAY and SAMSUNG paths and cleared by onDestroy; the
     * failure callbacks and the offline dialog's dismissal read it when they run.
     */
    static Activity _activity;
    /**
     * Read when the offline dialog is dismissed; a banner is re-requested there only when both
     * this and _activity are set.
     */
    static ViewGroup _adContainer;
    /**
     * Remove-ads listener handed to the offline interstitial dialog from the failure callbacks, so
     * the dialog's button reaches the caller.
     */
    static View.OnClickListener _offlineListener;
    /**
     * The offline interstitial dialog most recently built; each showOfflineInterstitialAd call
     * replaces it, and its dismissal sets the field back to null.
     */
    static Dialog offlineAdDialog;

    /**
     * Created on first offline use and then reused by both the banner and the interstitial
     * fallback.
     */
    static SoltadorAds offlineAds;
    /**
     * Platform backend created in init; null until then.
     */
    static SoltadorAds soltadorAds;

    /**
     * Lets only the first init call take effect.
     */
    private static boolean _isInitialized = false;

    private static Platform platform;
    private static AdsKey mAdsKey;

    private static int adWidth = 0;

    private static int adHeight = 0;

    /**
     * True only when init was given non-null offline images.
     */
    static boolean showOfflineAds = false;
    private static boolean _isDevMode = false;


    /**
     * Builds a new full-screen dialog on each call, fills its container with the offline
     * interstitial, wires the close and remove-ads buttons, then shows it; the button handlers
     * read the offlineAdDialog field when clicked rather than a captured reference.
     */
    static void showOfflineInterstitialAd(Context context, final View.OnClickListener listener) {
        offlineAdDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        offlineAdDialog.setContentView(R.layout.amazon_ad_popup);
        offlineAdDialog.setCanceledOnTouchOutside(false);

        // Translucent black backdrop, and MATCH_PARENT on both axes so the dialog window covers
        // the whole screen.
        offlineAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE000000")));
        offlineAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The offline interstitial is rendered into this container from the popup layout, with no
        // listener passed.
        ViewGroup v = (ViewGroup) offlineAdDialog.findViewById(R.id.amzonInterstitialAdContainer);

        if (offlineAds == null)
            offlineAds = new OfflineAds();
        offlineAds.showInterstitialAd(context, v, null);

        offlineAdDialog.setOnDismissListener(
                new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (offlineAdDialog != null) {
                            offlineAdDialog = null;
                        }
                        // Only when an interstitial path recorded an activity does dismissal
                        // destroy the platform ads and call showAd, which again picks the offline
                        // or platform banner from the current network state.
                        if (_activity != null && _adContainer != null) {
                            soltadorAds.destroy();
                            AdManager.showAd(_activity, _adContainer, _offlineListener);
                        }
                    }
                });

        offlineAdDialog.findViewById(R.id.btnCloseAmazonAd).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cleanup lives in the dismiss listener, so both buttons share it.
                        offlineAdDialog.dismiss();
                    }
                });

        offlineAdDialog.findViewById(R.id.btnRemoveAds).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog, then forwards the click to the caller's listener
                        // when one was given.
                        offlineAdDialog.dismiss();
                        if (listener != null)
                            listener.onClick(view);
                    }
                });

        offlineAdDialog.show();
    }

    /**
     * Always return 0
     *
     * @return
     */
    @Deprecated
    public static int getAdHeight() {
        return adHeight;
    }

    /**
     * Always return 0
     *
     * @return
     */
    @Deprecated
    public static int getAdWidth() {
        return adWidth;
    }

    /**
     * Returns the key object from the first init call, or null before init.
     */
    public static AdsKey getAdsKey() {
        return mAdsKey;
    }

    /**
     * Passes no offline images, so showOfflineAds ends up false.
     */
    public static void init(String PLATFORM, AdsKey adsKey, boolean isDevMode) {
        init(PLATFORM, adsKey, isDevMode, null);
    }

    /**
     * Initialize the AdManager and set up SoltadorAds based on platform & dev mode.
     *
     * @param PLATFORM
     * @param adsKey
     * @param isDevMode
     * @param offlineImages Show offline ads if not null
     */
    public static void init(String PLATFORM, AdsKey adsKey, boolean isDevMode, OfflineImages offlineImages) {

        // Later calls are ignored even when they pass a different platform, key or dev-mode flag.
        if (!_isInitialized) {
            platform = Platform.getFromString(PLATFORM);
            mAdsKey = adsKey;
            _isDevMode = isDevMode;

            if (offlineImages != null) {
                showOfflineAds = true;
                OfflineAds.setImageResources(offlineImages);
            } else
                showOfflineAds = false;

            // A platform outside these cases leaves soltadorAds null, and setDebugMode below then
            // throws a NullPointerException.
            switch (platform) {
                case AMAZON:
                    // In init, adsKey is dereferenced only here, for AMAZON outside dev mode; in
                    // dev mode AmazonAds.TEST_KEY is used instead.
                    soltadorAds = new AmazonAds(isDevMode ? AmazonAds.TEST_KEY : adsKey.getAmazonAdKey());
                    break;
                // BLACKBERRY gets OfflineAds as its platform backend as well.
                case BLACKBERRY:
                    soltadorAds = new OfflineAds();
                    break;
                case GOOGLE_PLAY:
                case SAMSUNG:
                    soltadorAds = new MoPubAds();
                    break;
            }

            soltadorAds.setDebugMode(isDevMode);
            _isInitialized = true;
        }
    }

    public static boolean isDevMode() {
        return _isDevMode;
    }

    /**
     * Requires init, since soltadorAds is null before it.
     */
    public static boolean isInterstitialAdAvailable() {
        return soltadorAds.isInterstitialAdAvailable();
    }

    /**
     * False both when there is no active network and when one exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Negates the isTablet boolean resource, so the answer depends on which resource qualifier the
     * device matches.
     */
    public static boolean isSmartphone(Context context) {
        return !context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Passes straight through to the backend without the init check the show methods make.
     */
    public static void loadInterstitialAd(Activity activity, InterstitialAdListener interstitialAdListener) {
        soltadorAds.loadInterstitialAd(activity, interstitialAdListener);
    }

    /**
     * Errors are printed and swallowed so a failing ad SDK cannot crash the host's lifecycle
     * callback. The activity and listener kept for the offline fallback are let go with it.
     */
    public static void onDestroy() {
        _activity = null;
        _offlineListener = null;
        try {
            soltadorAds.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onDestroy, failures here are dropped without being printed.
     */
    public static void onPause() {
        try {
            soltadorAds.pause();
        } catch (Exception e) {
        }
    }

    public static void prefetchInterstitialAds(Activity activity) {
        soltadorAds.prefetchAds(activity);
    }

    /**
     * Use showBannerAd(Context, ViewGroup) instead
     *
     * @param context
     * @param adContainer
     * @param removeAdsListener
     */
    @Deprecated
    public static void showAd(Context context, ViewGroup adContainer, View.OnClickListener removeAdsListener) {
        // An Error rather than an Exception, raised before the try, so the catch below never
        // swallows it.
        if (!_isInitialized)
            throw new Error("First call init() method!");

        try {
            // Example: GOOGLE_PLAY with offline images and no connection takes this branch; the
            // same device online goes to the MoPub branch; BLACKBERRY with offline images always
            // takes it.
            if (showOfflineAds && (!isNetworkAvailable(context) || platform == Platform.BLACKBERRY)) {
                if (offlineAds == null)
                    offlineAds = new OfflineAds();

                // The boolean given to AdType.getAdType is false on this offline path and true on
                // the platform paths.
                offlineAds.showAd(context, adContainer, AdType.getAdType(context, false, platform));
            } else if (platform == Platform.GOOGLE_PLAY || (platform == Platform.SAMSUNG)) {
                soltadorAds.showAd(context, adContainer, AdType.getAdType(context, true, platform),
                        new SoltadorAdListener() {
                            @Override
                            public void onBannerLoaded(MoPubView banner) {
                                // Keeps the base handling, then calls destroy on the offline ads
                                // if an earlier offline call created them, once the MoPub banner
                                // has loaded.
                                super.onBannerLoaded(banner);
                                try {
                                    if (offlineAds != null) {
                                        Log.d(TAG, "Offline ad destroyed");
                                        offlineAds.destroy();
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        });
            } else if (platform == Platform.AMAZON || (platform == Platform.SAMSUNG)) {
                // The Amazon banner request carries no listener.
                soltadorAds.showAd(context, adContainer, AdType.getAdType(context, true, platform));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Show platform specific ad
     *
     * @param context
     * @param adContainer
     */
    public static void showBannerAd(Context context, ViewGroup adContainer) {
        showBannerAd(context, adContainer, null);
    }

    /**
     * Show platform specific ad
     *
     * @param context
     * @param adContainer
     * @param soltadorAdListener
     */
    public static void showBannerAd(Context context, ViewGroup adContainer, SoltadorAdListener soltadorAdListener) {
        if (!_isInitialized)
            throw new Error("First call init() method!");

        try {
            // Same offline rule as showAd, but every other case, whatever the platform, goes to
            // soltadorAds, and the caller's listener is passed on both paths.
            if (showOfflineAds && (!isNetworkAvailable(context) || platform == Platform.BLACKBERRY)) {
                if (offlineAds == null)
                    offlineAds = new OfflineAds();

                offlineAds.showAd(context, adContainer, AdType.getAdType(context, false, platform), soltadorAdListener);
            } else

                soltadorAds.showAd(context, adContainer, AdType.getAdType(context, true, platform), soltadorAdListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show interstitial ad based on platform
     * <p>
     * Falls back to the offline interstitial when offline ads are enabled and
     * no network is available or the platform is BlackBerry.
     *
     * @param activity
     * @param adContainer
     * @param removeAdsListener
     */
    public static void showInterstitialAd(final Activity activity, ViewGroup adContainer, final View.OnClickListener removeAdsListener) {

        if (!_isInitialized)
            throw new Error("First call init() method!");

        try {

            // Read once so both checks below see the same connectivity state.
            boolean isNetworkAvailable = isNetworkAvailable(activity);

            // With offline ads disabled and no network, nothing is shown and no callback fires.
            if (showOfflineAds || isNetworkAvailable) {

                // Example: BLACKBERRY without offline images but online passes the outer check yet
                // matches no branch below, so nothing is shown.
                if (showOfflineAds && (!isNetworkAvailable || platform == Platform.BLACKBERRY)) {
                    showOfflineInterstitialAd(activity, removeAdsListener);

                } else if (platform == Platform.GOOGLE_PLAY) {
                    // Stored so the failure callback, which runs after this method returns, can
                    // open the offline dialog, and so that dialog's dismissal can re-request a
                    // banner.
                    _activity = activity;
                    _offlineListener = removeAdsListener;

                    soltadorAds.showInterstitialAd(
                            activity,
                            null,
                            new InterstitialAdListener() {

                                // Reached from onInterstitialFailed; it reads the static fields at
                                // that moment, so a newer showInterstitialAd or onDestroy in
                                // between changes what it uses.
                                public void onFailedToLoad() {
                                    soltadorAds.log("mob intertial failed");
                                    if (showOfflineAds) {
                                        showOfflineInterstitialAd(_activity, _offlineListener);
                                    }
                                }

                                @Override
                                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                    soltadorAds.log("mob intertial loaded");
                                    // Shows only a ready interstitial, then detaches this listener
                                    // so later events from it no longer reach these callbacks.
                                    if (interstitial.isReady()) {
                                        interstitial.show();
                                        interstitial.setInterstitialAdListener(null);
                                    }
                                }
                            });
                } else if (platform == Platform.AMAZON) {
                    // Amazon gets no context, container or listener, so a failure there gets no
                    // offline fallback from this class.
                    soltadorAds.showInterstitialAd(null, null, null);
                } else if (platform == Platform.SAMSUNG) {
                    _activity = activity;
                    _offlineListener = removeAdsListener;

                    // Only a failure is handled here; the other callbacks keep the base class's
                    // logging.
                    soltadorAds.showInterstitialAd(activity, null, new InterstitialAdListener() {
                        @Override
                        public void onFailedToLoad() {
                            if (showOfflineAds)
                                showOfflineInterstitialAd(_activity, _offlineListener);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show interstitial ad if one is available
     *
     * @see #showInterstitialAdIfAvailable(OnAdDismissed)
     */
    public static boolean showInterstitialAdIfAvailable() {
        // Passes null, so no dismissal callback is requested.
        return showInterstitialAdIfAvailable(null);
    }

    /**
     * Show interstitial ad if one is available
     *
     * @param onAdInterface call onClosed method if non-null onDismissListener implemented
     */
    @Deprecated
    public static boolean showInterstitialAdIfAvailable(final OnAdDismissed onAdInterface) {

        // Delegates without the init check the show methods make.
        return soltadorAds.showInterstitialAdIfAvailable(onAdInterface);
    }

    /**
     * @see #showInterstitialAdOnReady(android.app.Activity, OnAdDismissed)
     */
    public static void showInterstitialAdOnReady(Activity activity) {
        showInterstitialAdOnReady(activity, null);
    }

    /**
     * Show interstitial ad once it is ready
     *
     * @param activity
     * @param onAdInterface call onClosed method if non-null onDismissListener implemented
     */
    public static void showInterstitialAdOnReady(final Activity activity, final OnAdDismissed onAdInterface) {

        // Also unchecked: soltadorAds is null before init().
        soltadorAds.showInterstitialAdOnReady(activity, onAdInterface);
    }
}
