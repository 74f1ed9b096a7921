/*
 * Stand-in for Flurry Analytics' FlurryAgent (Flurry SDK, not on Maven Central). Nothing is tracked or sent:
 * sessions and events are dropped.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName) {
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
	}
}
