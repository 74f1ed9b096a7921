/*
 * Stand-in for the AdBuddiz SDK's cache check (not on Maven Central): whether an ad's image for an orientation
 * has been saved.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.AdModel;

public class OrientationChecker {

	public static boolean isImageAvailable(Context context, AdModel ad, ABOrientation o) {
		return ImageSaver.file(context, ad, o).isFile();
	}
}
