/*
 * Stand-in for the AdBuddiz SDK's network and advertising-id state (not on Maven Central). Nothing is tracked:
 * there is no advertising id to wait for, and ad tracking is limited.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

public class NetworkState {

	public static boolean isReady(Context context) {
		return true;
	}

	public static String getAdvertisingId(Context context) {
		return null;
	}

	public static boolean isLimitAdTrackingEnabled(Context context) {
		return true;
	}
}
