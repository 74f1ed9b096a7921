/*
 * Shows fixed local images as ads through the SoltadorAds interface. Callers first register
 * drawable ids with setImageResources, often built by createOfflineImages. showAd or
 * showInterstitialAd then puts one ImageView with the matching image into the given container and
 * passes clicks to an optional listener. The ids live in one static field that every instance
 * shares, so setImageResources must run before any show call. Loading, prefetching, logging and
 * lifecycle calls do nothing, and both interstitial availability checks always return false.
 */
package com.soltador.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * Provides default ads for offline mode. Users must set below offline ad
 * images through {@link #setImageResources(OfflineImages)}.
 * <p>
 * - 320X50 <br>
 * - 600X90 <br>
 * - 1024X50 <br>
 * - 300X250 <br>
 * </p>
 */
public class OfflineAds implements SoltadorAds {

	final String TAG = OfflineAds.class.getSimpleName();
	static ViewGroup adContainer;
	/**
	 * Every instance shares this field, and each setImageResources call replaces it. If it is
	 * null, the asserts in the show methods only catch it when assertions are enabled; otherwise
	 * the field read throws a NullPointerException.
	 */
	private static OfflineImages offlineImages;

	public static OfflineImages createOfflineImages(int ad_320X50,
			int ad_600X90, int ad_1024X50, int ad_300X250) {
		OfflineImages images = new OfflineImages();
		images.ad_320x50 = ad_320X50;
		images.ad_600x90 = ad_600X90;
		images.ad_1024x50 = ad_1024X50;
		images.ad_300x250 = ad_300X250;
		return images;
	}

	public static void setImageResources(OfflineImages resource) {
		offlineImages = resource;
	}

	@Override
	public boolean isInterstitialAdAvailable() {
		return false;
	}

	@Override
	public void showAd(Context context, ViewGroup adContainer, AdType type) {
		showAd(context, adContainer, type, null);
	}

	@Override
	public void showAd(Context context, ViewGroup viewGroup, AdType type,
			final SoltadorAdListener listener) {

		assert offlineImages != null;

		ImageView imageView = new ImageView(context);

		// Starts from the 320x50 image, so any type not named in the switch keeps it. For example,
		// LARGE picks ad_1024x50 and INTERSTITIAL picks ad_300x250.
		int image = offlineImages.ad_320x50;
		switch (type) {
		case MEDIUM:
			image = offlineImages.ad_600x90;
			break;
		case LARGE:
			image = offlineImages.ad_1024x50;
			break;
		case INTERSTITIAL:
			image = offlineImages.ad_300x250;
			break;
		default:
			break;
		}

		// A size that was never set stays at 0, which is not a valid resource id, so this lookup
		// fails for it.
		imageView.setImageDrawable(context.getResources().getDrawable(image));

		if (listener != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onAdClicked(view);
				}
			});
		}

		// Clearing first leaves exactly one ad image in the container, so a repeated call replaces
		// the image instead of stacking another.
		viewGroup.removeAllViews();
		viewGroup.addView(imageView);
	}

	@Override
	public void prefetchAds(Activity activity) {
	}

	@Override
	public void loadInterstitialAd(Activity activity,
			final InterstitialAdListener listener) {
	}

	@Override
	public void showInterstitialAd(Context context, ViewGroup viewGroup,
			final InterstitialAdListener listener) {
		// Always uses ad_300x250, the same image showAd picks for INTERSTITIAL, and shows it
		// inside the caller's viewGroup.
		assert offlineImages != null;
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(context.getResources().getDrawable(
				offlineImages.ad_300x250));

		if (listener != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onAdClicked(view);
				}
			});
		}

		viewGroup.removeAllViews();
		viewGroup.addView(imageView);
	}

	@Override
	public void showInterstitialAdOnReady(Activity activity,
			OnAdDismissed dismissListener) {

	}

	@Override
	public boolean showInterstitialAdIfAvailable(OnAdDismissed dismissListener) {
		return false;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
	}

	@Override
	public void log(String message) {

	}

	@Override
	public void destroy() {
		// Clears only the static adContainer field, not any viewGroup passed to the show methods.
		// While that field is null, this call does nothing.
		if (adContainer != null)
			adContainer.removeAllViews();
	}

	@Override
	public void pause() {
	}

	public static class OfflineImages {
		public int ad_320x50 = 0, ad_600x90 = 0, ad_1024x50 = 0, ad_300x250 = 0;
	}
}
