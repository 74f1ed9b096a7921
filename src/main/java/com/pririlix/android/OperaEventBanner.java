/*
 * Adapts an ad-network banner to the MoPub custom-event banner interface. loadBanner checks and
 * stores the server extras, the listener and the ad configuration. It then calls
 * executeBannerRequest, either at once if advertising info is already fetched or from the fetch
 * callback. executeBannerRequest downloads the ad on a background task, and onComplete parses the
 * JSON reply into an MraidView that is handed to the listener. Impression URLs are pinged when
 * that view reports ready while visible, and onInvalidate destroys the view. Every field that
 * onComplete reads is set in loadBanner before the download starts.
 */
package com.pririlix.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.DownloadResponse;
import com.mopub.common.DownloadTask;
import com.mopub.common.DownloadTaskListener;
import com.mopub.common.GpsHelper;
import com.mopub.common.GpsHelperListener;
import com.mopub.common.HttpClient;
import com.mopub.common.util.AsyncTasks;
import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidView;
import com.mopub.mobileads.MraidView.MraidListener;
import com.mopub.mobileads.MraidView.ViewState;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and display banner ads from the ad network.
 */
public class OperaEventBanner extends CustomEventBanner implements DownloadTaskListener {

    /**
     * Keys read from serverExtras: width and height must parse as integers and sig must be
     * present, as checked by extrasAreValid.
     */
    private static final String AD_WIDTH = "width";
    private static final String AD_HEIGHT = "height";
    private static final String PUBLISHER_SIG = "sig";
    static final String LOG_TAG = OperaEventBanner.class.getCanonicalName();

    /**
     * Package-private and assigned in loadBanner before validation; it is used by the request URL,
     * the MraidView and the impression tracking requests.
     */
    Context _context;
    private int _width;
    private int _height;
    private String _sig;
    private MraidView _mraidView;
    private CustomEventBannerListener _customEventBannerListener;
    private AdConfiguration _adConfiguration;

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
                // A missing "creative" key throws JSONException and ends in the SERVER_ERROR
                // branch, while a present but empty value reports NO_FILL below.
                final String creative = root.getString("creative");
                final JSONArray impressionArray = root.optJSONArray("impression");
                // "impression" is optional; for example ["u1","u2"] gives a two-element array and
                // an absent key gives a zero-length one.
                final int size = impressionArray != null ? impressionArray.length() : 0;
                final String[] impressions = new String[size];
                for (int i = 0; i < size; i++) {
                    impressions[i] = impressionArray.getString(i);
                }

                if (TextUtils.isEmpty(creative)) {
                    if (null != _customEventBannerListener) {
                        _customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                    }
                } else {
                    // Kept in a field so onInvalidate can destroy the view later.
                    _mraidView = new MraidView(_context, _adConfiguration);
                    _mraidView.setMraidListener(new MraidListener() {

                        @Override
                        public void onClose(MraidView view, ViewState newState) {
                            Log.d(LOG_TAG, "onClose(), viewable = " + view.getIsVisible() + ", viewState = " + newState);
                        }

                        @Override
                        public void onExpand(MraidView view) {
                            Log.d(LOG_TAG, "onExpand(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onFailure(MraidView view) {
                            Log.d(LOG_TAG, "onFailure(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onOpen(MraidView view) {
                            Log.d(LOG_TAG, "onOpen(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onReady(MraidView view) {
                            Log.d(LOG_TAG, "onReady(), viewable = " + view.getIsVisible());
                            // Tracking fires only if the view is visible when it becomes ready;
                            // each non-empty URL gets one request per onReady call.
                            if (view.getIsVisible()) {
                                if (impressions != null) {
                                    for (String impression : impressions) {
                                        if (!TextUtils.isEmpty(impression)) {
                                            HttpClient.makeTrackingHttpRequest(impression, _context);
                                        }
                                    }
                                } else {
                                    Log.e(LOG_TAG, "NO IMPRESSION URL!");
                                }
                            }
                        }
                    });

                    _mraidView.loadHtmlData(creative);

                    // The listener gets the view right after loadHtmlData is called, without
                    // waiting for onReady.
                    _customEventBannerListener.onBannerLoaded(_mraidView);
                }
            } catch (UnsupportedEncodingException e) {
                _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "json error", e);
                _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
            }
        } else {
            _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
        }
    }

    /**
     * Continue the process of loading banner after fetch ad information
     */
    final void executeBannerRequest() {
        // sig, width and height come from loadBanner; passing this as the DownloadTaskListener
        // routes the response to onComplete.
        String requestUrl = OperaSDK.buildRequestUrl(_context, _sig, _width, _height);

        HttpGet httpUrl = HttpClient.initializeHttpGet(requestUrl, _context);

        AsyncTasks.safeExecuteOnExecutor(new DownloadTask(this), httpUrl);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well, so a missing width or height
     * also fails. For example "320", "50" and a sig key give true, while "320px" gives false. For
     * sig only the key's presence is checked, not its value.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        try {
            Integer.parseInt(serverExtras.get(OperaEventBanner.AD_WIDTH));
            Integer.parseInt(serverExtras.get(OperaEventBanner.AD_HEIGHT));
        } catch (NumberFormatException e) {
            return false;
        }
        return serverExtras.containsKey(OperaEventBanner.PUBLISHER_SIG);
    }

    /**
     * Entry-point
     */
    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(LOG_TAG, "Adwave SDK version = " + OperaSDK.VERSION);
        _context = context;

        if (extrasAreValid(serverExtras)) {
            _sig = serverExtras.get(OperaEventBanner.PUBLISHER_SIG);
            _width = Integer.parseInt(serverExtras.get(OperaEventBanner.AD_WIDTH));
            _height = Integer.parseInt(serverExtras.get(OperaEventBanner.AD_HEIGHT));
            _customEventBannerListener = customEventBannerListener;
            // The configuration comes from localExtras under "Ad-Configuration" and is later
            // passed to the MraidView.
            _adConfiguration = (AdConfiguration) localExtras.get("Ad-Configuration");

            // The request waits for the fetch callback when GpsHelper.isAdInfoFetched is false, so it never starts
            // before that step has finished.
            if (!GpsHelper.isAdInfoFetched(context)) {
                // The callback continues the load by calling executeBannerRequest.
                GpsHelper.fetchAdInfo(context, new GpsHelperListener() {

                    @Override
                    public void onFetchAdInfoCompleted() {
                        executeBannerRequest();
                    }
                });
            } else {
                executeBannerRequest();
            }
        } else {
            // On invalid extras the listener is not stored, so it is called directly here.
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // The view exists only after a non-empty creative was received, so it may still be null
        // here.
        if (_mraidView != null) {
            _mraidView.destroy();
        }
    }
}
