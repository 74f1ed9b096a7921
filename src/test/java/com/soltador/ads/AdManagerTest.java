/*
 * Checks AdManager's banner and interstitial paths under Robolectric, with a plain activity and a
 * FrameLayout as the banner's container. Without a network, both the banner and the interstitial
 * come from the offline images given at init. With Robolectric's default network, the banner is a
 * MoPubView and the interstitial falls back to the offline dialog once the main looper runs. The
 * offline dialog's Remove Ads button is checked to close the dialog and to call the listener,
 * which counts its clicks.
 */
package com.soltador.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mopub.mobileads.MoPubView;
import com.soltador.ads.offline.OfflineAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

	private Activity activity;
	private FrameLayout container;
	/**
	 * Clicks on Remove Ads; each test gets a fresh instance, so the count starts at zero and one
	 * tap gives exactly 1.
	 */
	private final int[] removeAdsClicks = new int[1];
	private final View.OnClickListener removeAds = new View.OnClickListener() {
		public void onClick(View v) {
			removeAdsClicks[0]++;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		AdsKey keys = new AdsKey();
		keys.setMoPubMobileBannerKey("banner-unit");
		keys.setMoPubMobileInterstialKey("interstitial-unit");
		// AdManager keeps the first init for the process, so every test initialises it the same way.
		AdManager.init("GooglePlay", keys, false, OfflineAds.createOfflineImages(R.drawable.cs_btn_green,
				R.drawable.cs_btn_red, R.drawable.cs_btn_ok_bg, R.drawable.cs_dialog_bg));
	}

	/** The offline dialog shows the 300x250 image; its Remove Ads button closes it and calls the listener. */
	private void assertOfflineInterstitialRemovesAds() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup ad = (ViewGroup) dialog.findViewById(R.id.amzonInterstitialAdContainer);
		assertTrue(ad.getChildAt(0) instanceof ImageView);
		dialog.findViewById(R.id.btnRemoveAds).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, removeAdsClicks[0]);
	}

	@Test
	public void withoutNetworkTheOfflineBannerAndInterstitialShow() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);

		AdManager.showBannerAd(activity, container);
		// The offline banner is the container's only child, an ImageView.
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof ImageView);

		// With no network, the offline dialog is already showing when checked, with no idling.
		AdManager.showInterstitialAd(activity, null, removeAds);
		assertOfflineInterstitialRemovesAds();
	}

	@Test
	public void withNetworkMoPubIsAskedAndItsNoFillFallsBackToTheOfflineInterstitial() {
		AdManager.showBannerAd(activity, container);
		assertTrue(container.getChildAt(0) instanceof MoPubView);

		AdManager.showInterstitialAd(activity, null, removeAds);
		// With a network nothing shows right away; the MoPub request has to end first, and it does
		// so while the main looper is idled.
		assertTrue(ShadowDialog.getLatestDialog() == null);
		shadowOf(Looper.getMainLooper()).idle();
		assertOfflineInterstitialRemovesAds();
	}

	@Test
	public void beforeAnyPrefetchNoInterstitialIsAvailableOrShown() {
		AdManager.onDestroy(); // drops an interstitial that an earlier test asked for
		// With nothing prefetched, showInterstitialAdIfAvailable reports false instead of showing
		// anything.
		assertFalse(AdManager.isInterstitialAdAvailable());
		assertFalse(AdManager.showInterstitialAdIfAvailable());
	}
}
