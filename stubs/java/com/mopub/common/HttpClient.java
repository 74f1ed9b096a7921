/*
 * Stand-in for MoPub's HttpClient helper (MoPub SDK, not on Maven Central): builds ad requests. Tracking
 * requests are not sent: nothing is tracked.
 */
package com.mopub.common;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public class HttpClient {

	public static HttpGet initializeHttpGet(String url, Context context) {
		return new HttpGet(url);
	}

	public static void makeTrackingHttpRequest(String url, Context context) {
	}
}
