/*
 * Stand-in for Amazon Mobile Ads' InterstitialAd (Amazon SDK, not on Maven Central). Nothing is requested or
 * tracked: a load is answered "no fill" on the main thread, so there is never an ad to show.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private AdListener listener;
	private boolean loading;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd() {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loading = false;
				if (listener != null)
					listener.onAdFailedToLoad(InterstitialAd.this, new AdError("no fill"));
			}
		});
		return true;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean showAd() {
		return false;
	}
}
