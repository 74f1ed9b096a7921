/*
 * Stand-in for the old Facebook SDK's image helper: Facebook's picture server cannot be reached
 * here, so no picture is returned.
 */
package com.facebook.android;

import android.graphics.Bitmap;

public final class Utility {
	public static Bitmap getBitmap(String url) {
		return null;
	}
}
