/*
 * Stand-in for the AdBuddiz SDK's locale info (not on Maven Central): the device's locale.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;

import java.util.Locale;

public class LocaleInfo {

	public static String getLocale(Context context) {
		return Locale.getDefault().toString();
	}
}
