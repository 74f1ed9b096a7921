/*
 * Stand-in for Google Analytics' EasyTracker, which cannot be had here: page views are kept in
 * memory only; nothing is sent.
 */
package com.google.android.apps.analytics.easytracking;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
	private static final EasyTracker tracker = new EasyTracker();

	private final List<String> pending = new ArrayList<String>();

	public static EasyTracker getTracker() {
		return tracker;
	}

	public synchronized void trackPageView(String page) {
		pending.add(page);
	}

	/** Drops the pending page views, as a dispatch with no analytics server. */
	public synchronized void dispatch() {
		pending.clear();
	}
}
