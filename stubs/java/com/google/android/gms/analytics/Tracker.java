/*
 * Stand-in for Google Analytics v4's Tracker (Play services, not on Maven Central). Nothing is tracked or sent:
 * hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private boolean autoActivityTracking;
	private String screenName;

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
	}
}
