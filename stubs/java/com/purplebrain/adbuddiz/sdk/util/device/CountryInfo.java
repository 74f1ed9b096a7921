/*
 * Stand-in for the AdBuddiz SDK's country info (not on Maven Central): the country of the device's locale.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;

import java.util.Locale;

public class CountryInfo {

	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}
}
