/*
 * Stand-in for MoPub's banner view MoPubView (MoPub SDK, not on Maven Central). Nothing is requested or tracked:
 * every loadAd() is answered "no fill" on the main thread, so the app's own fallback runs.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener listener;
	private String adUnitId;
	private boolean testing;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
			}
		});
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
