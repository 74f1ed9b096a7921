package com.pririlix.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mopub.common.ClientMetadata;
import com.mopub.common.util.DeviceUtils;
import com.mopub.common.util.DeviceUtils.IP;

import java.net.SocketException;

public class OperaSDK {

    public static final String VERSION = "0.6d";

    /**
     * The user agent is cached across calls. Creating a WebView is costly and must happen on the
     * UI thread, so it is done only while this value is empty.
     */
    public static String sUserAgent;

    public static String buildRequestUrl(final Context context, final String sig, final int width, final int height) {
        final String deviceId = DeviceUtils.getDeviceId(context);

        String localIp = null;
        try {
            // If address lookup fails, user_ip stays null.
            localIp = DeviceUtils.getIpAddress(IP.IPv4);
        } catch (SocketException e) {
            // Ignore
        }

        if (TextUtils.isEmpty(sUserAgent)) {
            sUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        final ClientMetadata adInfo = ClientMetadata.getInstance(context);
        String googleAdId = null;
        // dnt defaults to 1 and google_ad_id to null whenever the ad info is unavailable. Both are
        // only replaced when adInfo.isAdvertisingInfoSet() is true.
        int dnt = 1;
        if (adInfo != null && adInfo.isAdvertisingInfoSet()) {
            googleAdId = adInfo.getAdvertisingId();
            // For example, if isTrackingAllowed() returns true, dnt is 0. Otherwise dnt stays 1.
            dnt = adInfo.isTrackingAllowed() ? 0 : 1;
        }

        // Width and height are sent as decimal strings. For example, 320 and 50 become w=320 and
        // h=50.
        // The server comes from the "Opera_Url" setting, the ad network's address by default.
        final Uri.Builder uriBuilder = Uri.parse(context.getSharedPreferences("swf_preferrence", 0)
            .getString("Opera_Url", "https://ads-sdk.example")).buildUpon()
            .appendPath("mobile_ad_api_indirect.php")
            .appendQueryParameter("sig", sig)
            .appendQueryParameter("type", "app")
            .appendQueryParameter("request_from", "indirect")
            .appendQueryParameter("user_agent", sUserAgent)
            .appendQueryParameter("user_id", deviceId)
            .appendQueryParameter("user_ip", localIp)
            .appendQueryParameter("w", Integer.toString(width))
            .appendQueryParameter("h", Integer.toString(height))
            .appendQueryParameter("response_format", "native")
            .appendQueryParameter("google_ad_id", googleAdId)
            .appendQueryParameter("dnt", Integer.toString(dnt));

        return uriBuilder.build().toString();
    }
}
