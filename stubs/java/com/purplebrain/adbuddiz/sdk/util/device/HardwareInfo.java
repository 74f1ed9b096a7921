/*
 * Stand-in for the AdBuddiz SDK's hardware info (not on Maven Central): maker, model and CPU of the device.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.os.Build;

public class HardwareInfo {

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getCpu() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
	}
}
