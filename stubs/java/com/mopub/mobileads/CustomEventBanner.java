/*
 * Stand-in for MoPub's CustomEventBanner (MoPub SDK, not on Maven Central): the base of a banner adapter for
 * another ad network, and the listener it reports to.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);
	}

	protected abstract void loadBanner(Context context, CustomEventBannerListener listener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();
}
