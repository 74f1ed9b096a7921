/*
 * Stand-in for the AdBuddiz SDK's entry class (not on Maven Central): the activity the SDK works for, the
 * delegate told of cached ads, and the SDK's version and type that go into the config request.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	private static Activity activity;
	private static AdBuddizDelegate delegate;

	public static void setActivity(Activity _activity) {
		activity = _activity;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setDelegate(AdBuddizDelegate _delegate) {
		delegate = _delegate;
	}

	public static AdBuddizDelegate getDelegate() {
		return delegate;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public static String getType() {
		return "android";
	}
}
