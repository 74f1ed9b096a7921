/*
 * Stand-in for MoPub's CacheService (MoPub SDK, not on Maven Central): sets up the disk cache for ad videos,
 * a folder in the app's cache directory.
 */
package com.mopub.common;

import android.content.Context;

import java.io.File;

public class CacheService {

	public static boolean initializeDiskCache(Context context) {
		File dir = new File(context.getCacheDir(), "mopub-cache");
		return dir.isDirectory() || dir.mkdirs();
	}
}
