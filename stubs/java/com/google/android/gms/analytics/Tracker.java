/*
 * Stand-in for Google Analytics v4's Tracker (Play services, not on Maven Central). Nothing is sent: the
 * screen of each hit is kept in memory (screens).
 */
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
	/** The screen names of the hits sent, by every tracker. */
	public static final List<String> screens = new CopyOnWriteArrayList<String>();

	private boolean autoActivityTracking;
	private String screenName;

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// Only the screen name is kept; Google Analytics sends the whole hit.
		screens.add(screenName);
	}
}
