/*
 * Stand-in for the AdBuddiz SDK's device identifiers (not on Maven Central). Nothing is tracked: no identifier
 * is read, so each is absent from the request.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;

public class DeviceInfo {

	public static String getAndroidId(Context context) {
		return null;
	}

	public static String getWifiAddress(Context context) {
		return null;
	}

	public static String getImei(Context context) {
		return null;
	}
}
