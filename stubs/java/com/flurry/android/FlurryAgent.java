/*
 * Stand-in for Flurry Analytics' FlurryAgent (Flurry SDK, not on Maven Central). Nothing is sent: sessions
 * are dropped and the events are kept in memory (events: the name, then its parameters if any).
 */
package com.flurry.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName) {
		events.add(eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		events.add(eventName + parameters);
	}
}
