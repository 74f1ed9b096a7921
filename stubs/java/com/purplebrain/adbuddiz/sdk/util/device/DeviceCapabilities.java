/*
 * Stand-in for the AdBuddiz SDK's device capabilities (not on Maven Central): whether the device has a
 * telephone.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceCapabilities {

	public static boolean getInfo(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
}
