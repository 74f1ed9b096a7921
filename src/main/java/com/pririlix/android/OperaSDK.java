package com.pririlix.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mopub.common.d.c;
import com.mopub.common.d.d;
import com.mopub.common.f;

import java.net.SocketException;

public class OperaSDK {

    public static final String VERSION = "0.6d";

    /**
     * The user agent is cached across calls. Creating a WebView is costly and must happen on the
     * UI thread, so it is done only while this value is empty.
     */
    public static String sUserAgent;

    public static String buildRequestUrl(final Context context, final String sig, final int width, final int height) {
        final String deviceId = c.a(context);

        String localIp = null;
        try {
            // If address lookup fails, user_ip stays null.
            localIp = c.a(d.IPv4);
        } catch (SocketException e) {
            // Ignore
        }

        if (TextUtils.isEmpty(sUserAgent)) {
            sUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        final f adInfo = f.a(context);
        String googleAdId = null;
        // dnt defaults to 1 and google_ad_id to null whenever the ad info is unavailable. Both are
        // only replaced when adInfo.o() is true.
        int dnt = 1;
        if (adInfo != null && adInfo.o()) {
            googleAdId = adInfo.getAdvertisingId();
            // For example, if n() returns true, dnt is 0. Otherwise dnt stays 1.
            dnt = adInfo.n() ? 0 : 1;
        }

        // Width and height are sent as decimal strings. For example, 320 and 50 become w=320 and
        // h=50.
        final Uri.Builder uriBuilder = new Uri.Builder()
            .scheme("https")
            .authority("ads-sdk.example")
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

        final String queryUrl = uriBuilder.build().toString();
        return queryUrl;
    }
}
