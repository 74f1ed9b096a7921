/*
 * Stand-in for the old Facebook SDK's image helper: Facebook's picture server cannot be reached
 * here, so a user's picture ("https://graph.facebook.com/<id>/picture...") is a plain square for a
 * user that standin.Facebook holds, and null for anyone else.
 */
package com.facebook.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import standin.Facebook;

public final class Utility {
	public static Bitmap getBitmap(String url) {
		String id = url.replaceFirst("^.*graph\\.facebook\\.com/", "").split("/")[0];
		if (!Facebook.users.containsKey(id)) {
			return null;
		}
		Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		return picture;
	}
}
