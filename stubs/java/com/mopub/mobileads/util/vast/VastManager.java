/*
 * Stand-in for MoPub's VastManager (MoPub SDK, not on Maven Central), which downloads and caches a VAST video.
 * No video is fetched here: preparing always reports no configuration, which the caller takes as a failure.
 */
package com.mopub.mobileads.util.vast;

import android.content.Context;

public class VastManager {

	public interface VastManagerListener {
		void onVastVideoConfigurationPrepared(VastVideoConfiguration configuration);
	}

	public VastManager(Context context) {
	}

	public void prepareVastVideoConfiguration(String vastXml, VastManagerListener listener) {
		listener.onVastVideoConfigurationPrepared(null);
	}
}
