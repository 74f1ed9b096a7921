/*
 * Stand-in for the AdBuddiz SDK's time info (not on Maven Central): the time now and the time zone.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import java.util.TimeZone;

public class TimeInfo {

	public static String get(Context context) {
		return System.currentTimeMillis() + " " + TimeZone.getDefault().getID();
	}
}
