package com.soltador.resources;

import com.soltador.SketchWFriendsFree.R;

/**
 * Analytics resource id(s): the Google Analytics tracking ids, as string resources.
 */
public final class AnalyticsResources {

	/**
	 * These are resource ids, not the tracking ids; resolve them with getString.
	 */
	public static final int ga_test_id = R.string.ga_test_id;
	public static final int ga_live_id = R.string.ga_live_id;
}
