/*
 * Adapts an ad-network interstitial to the MoPub custom-event interstitial interface.
 * loadInterstitial checks and stores the extras, then, once advertising info is available,
 * executeIntersitialRequest registers a local broadcast receiver and downloads the ad. onComplete
 * stores the creative, the impression URLs and the vast flag, then reports loaded.
 * showInterstitial uses that state afterwards. When vast is 1 it prepares a VAST video from the
 * creative and launches the video player in onVastVideoConfigurationPrepared; otherwise it starts
 * MraidActivity with the creative. The receiver forwards show, click and dismiss broadcasts to the
 * listener and pings the impression URLs on show, and onInvalidate unregisters it.
 */
package com.pririlix.android;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.CacheService;
import com.mopub.common.DownloadResponse;
import com.mopub.common.DownloadTask;
import com.mopub.common.DownloadTaskListener;
import com.mopub.common.GpsHelper;
import com.mopub.common.GpsHelperListener;
import com.mopub.common.HttpClient;
import com.mopub.common.util.AsyncTasks;
import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.util.vast.VastManager;
import com.mopub.mobileads.util.vast.VastManager.VastManagerListener;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and display interstitial ads from the ad network.
 */
public class OperaInterstitial extends CustomEventInterstitial implements DownloadTaskListener, VastManagerListener {

    private static final String LOG_TAG = OperaInterstitial.class.getCanonicalName();

    private static final String AD_WIDTH = "width";
    private static final String AD_HEIGHT = "height";
    private static final String PUBLISHER_SIG = "sig";
    /**
     * Intent extra keys that createIntentVast fills for the video player activity.
     */
    static final String VIDEO_CLASS_EXTRAS_KEY = "video_view_class_name";
    static final String VAST_VIDEO_CONFIGURATION = "vast_video_configuration";

    /**
     * Actions the receiver subscribes to through LocalBroadcastManager, so only broadcasts sent
     * inside the app reach it.
     */
    static final String ACTION_INTERSTITIAL_CLICK = "com.mopub.action.interstitial.click";
    static final String ACTION_INTERSTITIAL_DISMISS = "com.mopub.action.interstitial.dismiss";
    static final String ACTION_INTERSTITIAL_SHOW = "com.mopub.action.interstitial.show";

    private int _width;
    private int _height;
    private String _sig;
    private Context _context;
    private String _creative;
    private String[] _impressions;
    private BroadcastReceiver _mraidReceiver;
    /**
     * Set from the response's "vast" integer; 1 selects the video path in showInterstitial and any
     * other value selects the MraidActivity path.
     */
    private int _vast;
    private AdConfiguration _adConfiguration;
    CustomEventInterstitialListener _customEventInterstitialListener;

    private void registerMraidReceiver() {
        _mraidReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are dropped while no listener has been stored.
                if (_customEventInterstitialListener != null) {
                    final String action = intent.getAction();
                    if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
                        _customEventInterstitialListener.onInterstitialShown();
                        // Impressions are reported after onInterstitialShown on every SHOW
                        // broadcast received.
                        reportImpression();
                    } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
                        _customEventInterstitialListener.onInterstitialClicked();
                    } else if (ACTION_INTERSTITIAL_DISMISS.equals(action)) {
                        _customEventInterstitialListener.onInterstitialDismissed();
                    }
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(ACTION_INTERSTITIAL_DISMISS);
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        // Registered on _context, the same context unregisterMraidReceiver later uses.
        LocalBroadcastManager.getInstance(_context).registerReceiver(_mraidReceiver, intentFilter);
    }

    /**
     * Sends one tracking request per non-empty stored URL, and logs an error instead when
     * onComplete has not yet assigned the array.
     */
    final void reportImpression() {
        if (_impressions != null) {
            for (String impression : _impressions) {
                if (!TextUtils.isEmpty(impression)) {
                    HttpClient.makeTrackingHttpRequest(impression, _context);
                }
            }
        } else {
            Log.e(LOG_TAG, "NO IMPRESSION URL!");
        }
    }

    private void unregisterMraidReceiver() {
        // The receiver is null if no request ran, and _context is null if loadInterstitial
        // rejected the extras, since it stores the context only after validation.
        if ((_mraidReceiver != null) && (_context != null)) {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(_mraidReceiver);
        }
    }

    /**
     * Handles the ad server response.
     */
    @Override
    public void onComplete(final String url, final DownloadResponse response) {

        // Only HTTP 200 is parsed; a null response or any other status reports SERVER_ERROR.
        if ((response != null) && (response.getStatusCode() == 200)) {
            try {
                String body = new String(response.getByteArray(), "UTF-8");
                JSONObject root = new JSONObject(body);
                // A missing "creative" throws JSONException and reports SERVER_ERROR; unlike the
                // banner, an empty creative is not rejected here.
                _creative = root.getString("creative");
                final JSONArray impressionArray = root.optJSONArray("impression");
                final int size = impressionArray != null ? impressionArray.length() : 0;
                _impressions = new String[size];
                for (int i = 0; i < size; i++) {
                    _impressions[i] = impressionArray.getString(i);
                }
                // "vast" is required, and a missing or non-integer value fails the load even
                // though the creative and impressions were already stored.
                _vast = root.getInt("vast");
                // Reported only after every field showInterstitial reads has been set.
                _customEventInterstitialListener.onInterstitialLoaded();
            } catch (JSONException e) {
                _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
                Log.e(LOG_TAG, "json error", e);
            } catch (UnsupportedEncodingException e) {
                _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
                Log.e(LOG_TAG, "string encoding error", e);
            }
        } else {
            if (null != _customEventInterstitialListener) {
                _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
            }
        }
    }

    /**
     * Continue the process of loading interstitial after fetch ad information
     */
    final void executeIntersitialRequest() {
        // Registered before the download starts, so it is already listening by the time the ad can
        // be shown.
        registerMraidReceiver();

        String requestUrl = OperaSDK.buildRequestUrl(_context, _sig, _width, _height);

        HttpGet httpUrl = HttpClient.initializeHttpGet(requestUrl, _context);

        AsyncTasks.safeExecuteOnExecutor(new DownloadTask(this), httpUrl);
    }

    /**
     * A missing or non-numeric width or height fails through NumberFormatException, and sig only
     * needs to be present as a key.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        try {
            Integer.parseInt(serverExtras.get(AD_WIDTH));
            Integer.parseInt(serverExtras.get(AD_HEIGHT));
        } catch (NumberFormatException e) {
            return false;
        }

        return serverExtras.containsKey(PUBLISHER_SIG);
    }

    /**
     * Create intent for an interstitial video ad.
     */
    static Intent createIntentVast(final Context context, final VastVideoConfiguration vastVideoConfiguration, final AdConfiguration adConfiguration) {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity;
        // the intent carries "vast" as the video class, the prepared configuration and the ad
        // configuration.
        final Intent intent = new Intent(context, MraidVideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VIDEO_CLASS_EXTRAS_KEY, "vast");
        intent.putExtra(VAST_VIDEO_CONFIGURATION, vastVideoConfiguration);
        intent.putExtra("Ad-Configuration", adConfiguration);

        return intent;
    }

    /**
     * Entry-point
     */
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(LOG_TAG, "Adwave SDK version = " + OperaSDK.VERSION);

        if (extrasAreValid(serverExtras)) {
            _sig = serverExtras.get(PUBLISHER_SIG);
            _width = Integer.parseInt(serverExtras.get(AD_WIDTH));
            _height = Integer.parseInt(serverExtras.get(AD_HEIGHT));
            _context = context;
            // The ad configuration comes from localExtras under "Ad-Configuration" and is used by
            // both the MraidActivity path and the video intent.
            _adConfiguration = (AdConfiguration) localExtras.get("Ad-Configuration");
            _customEventInterstitialListener = customEventInterstitialListener;

            // The request is deferred until the fetch callback when GpsHelper.isAdInfoFetched is false.
            if (!GpsHelper.isAdInfoFetched(context)) {
                GpsHelper.fetchAdInfo(context, new GpsHelperListener() {

                    @Override
                    public void onFetchAdInfoCompleted() {
                        executeIntersitialRequest();
                    }
                });
            } else {
                executeIntersitialRequest();
            }
        } else {
            // The listener is not stored on this path, so it is called directly.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        unregisterMraidReceiver();
    }

    @Override
    public void onVastVideoConfigurationPrepared(final VastVideoConfiguration vastVideoConfiguration) {
        // A null configuration means the VAST creative could not be prepared, which is reported as
        // VIDEO_CACHE_ERROR.
        if (vastVideoConfiguration != null) {
            try {
                final Intent intent = createIntentVast(_context, vastVideoConfiguration, _adConfiguration);
                _context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(LOG_TAG, "MraidActivity.class not found. Did you declare MraidActivity in your manifest?");
                _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        } else {
            _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);
            Log.e(LOG_TAG, "FAILED TO PROCESS VAST CONFIGURATION");
        }
    }

    @Override
    protected void showInterstitial() {
        final boolean vast = _vast == 1;

        Log.d(LOG_TAG, "vast = " + vast);

        if (vast) {
            // VastManager needs the disk cache; passing this as the listener routes the result to
            // onVastVideoConfigurationPrepared.
            if (CacheService.initializeDiskCache(_context)) {
                new VastManager(_context).prepareVastVideoConfiguration(_creative, this);
            } else {
                Log.e(LOG_TAG, "VAST: FAILED TO INITIALIZE DISK CACHE");
                _customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);
            }
        } else {
            // The stored creative is passed straight to MraidActivity.start, with no check that a
            // load has completed.
            MraidActivity.start(_context, _creative, _adConfiguration);
        }
    }
}
