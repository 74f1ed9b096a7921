/*
 * Stand-in for Amazon Mobile Ads' AdRegistration (Amazon SDK, not on Maven Central): the app key and the
 * logging and test switches, kept and not sent anywhere.
 */
package com.amazon.device.ads;

public class AdRegistration {

	private static String appKey;
	private static boolean logging;
	private static boolean testing;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}
}
