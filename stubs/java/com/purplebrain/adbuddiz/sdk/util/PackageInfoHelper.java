/*
 * Stand-in for the AdBuddiz SDK's package info (not on Maven Central): the app's version name.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

public class PackageInfoHelper {

	public static String getInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
