/*
 * Stand-in for Amazon Mobile Ads' banner view AdLayout (Amazon SDK, not on Maven Central). Nothing is requested
 * or tracked: a load finds no fill, so the view stays empty.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
	}

	public boolean loadAd(AdTargetingOptions options) {
		return false;
	}

	public void destroy() {
		removeAllViews();
	}
}
