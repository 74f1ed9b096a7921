/*
 * Stand-in for the AdBuddiz SDK's OS info (not on Maven Central): the Android version.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.os.Build;

public class OsInfo {

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}
}
