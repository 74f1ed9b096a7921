/*
 * Stand-in for MoPub's GpsHelper (MoPub SDK, not on Maven Central), which fetches the Play services
 * advertising info. No advertising info is ever fetched here: the info is never there, and a fetch ends at
 * once (on the main thread) with nothing.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GpsHelper {

	public static boolean isAdInfoFetched(Context context) {
		return false;
	}

	public static void fetchAdInfo(Context context, final GpsHelperListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFetchAdInfoCompleted();
			}
		});
	}
}
