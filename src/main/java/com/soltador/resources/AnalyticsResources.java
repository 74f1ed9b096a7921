package com.soltador.resources;

import com.soltador.SketchWFriendsFree.R;

/**
 * Resource id(s) of the analytics tracking ids.
 * 
 * The values come from the generated R, so they stay equal to the ones the build produces.
 */
public final class AnalyticsResources {
	public static final int ga_test_id = R.string.ga_test_id;
	public static final int ga_live_id = R.string.ga_live_id;
}
