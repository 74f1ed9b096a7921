/*
 * Stand-in for the AdBuddiz SDK's screen helper (not on Maven Central): the screen size in pixels.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class ABScreenHelper {

	public static String getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
