/*
 * Robolectric tests of the Opera banner and interstitial adapters against a local WebApi server.
 * setUp points the "Opera_Url" setting at it, answer() sets the JSON served for the ad request,
 * and awaitEvent spins the main looper until a listener callback records something. A banner
 * yields an MraidView for a non-empty creative and NO_FILL for an empty one; a loaded interstitial
 * starts MraidActivity when shown.
 */
package com.pririlix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperaEventsTest {

	private WebApi server;
	private Application app;
	/**
	 * Listener callbacks append here; tests read index 0, so the list is cleared between requests.
	 */
	private final List<Object> events = new ArrayList<Object>();
	private final Map<String, String> serverExtras = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		server = new WebApi();
		app = RuntimeEnvironment.getApplication();
		// This is the same "swf_preferrence" file VersionCheckTask reads; here "Opera_Url" aims
		// the requests at the local server.
		app.getSharedPreferences("swf_preferrence", 0).edit().putString("Opera_Url", server.url()).commit();
		serverExtras.put("width", "320");
		serverExtras.put("height", "50");
		serverExtras.put("sig", "publisher");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void answer(String json) {
		// Replaces the body served at that path, so a second answer() changes what the next load
		// gets.
		server.file("/mobile_ad_api_indirect.php", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the request, made on a worker thread, has been answered. */
	private void awaitEvent() throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly, and the
		// following events.get(0) throws IndexOutOfBoundsException.
		for (int i = 0; i < 500 && events.isEmpty(); i++) {
			// idle runs whatever has been posted to the main looper, so a result posted there
			// reaches the listener.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void bannerShowsTheCreativeOrReportsNoFill() throws Exception {
		CustomEventBannerListener listener = new CustomEventBannerListener() {
			public void onBannerLoaded(View bannerView) {
				events.add(bannerView);
			}

			public void onBannerFailed(MoPubErrorCode errorCode) {
				events.add(errorCode);
			}
		};
		answer("{\"creative\":\"<p>ad</p>\",\"impression\":[]}");
		new OperaEventBanner().loadBanner(app, listener, new HashMap<String, Object>(), serverExtras);
		awaitEvent();
		assertTrue(events.get(0) instanceof MraidView);

		events.clear();
		answer("{\"creative\":\"\"}");
		new OperaEventBanner().loadBanner(app, listener, new HashMap<String, Object>(), serverExtras);
		awaitEvent();
		// An empty creative string is reported as NO_FILL rather than as a view.
		assertEquals(MoPubErrorCode.NO_FILL, events.get(0));
	}

	@Test
	public void interstitialLoadsAndShowsItsCreative() throws Exception {
		// The impression list holds one empty string, and vast is 0.
		answer("{\"creative\":\"<p>ad</p>\",\"impression\":[\"\"],\"vast\":0}");
		OperaInterstitial interstitial = new OperaInterstitial();
		interstitial.loadInterstitial(app, new CustomEventInterstitialListener() {
			public void onInterstitialLoaded() {
				events.add("loaded");
			}

			public void onInterstitialFailed(MoPubErrorCode errorCode) {
				events.add(errorCode);
			}

			public void onInterstitialShown() {
			}

			public void onInterstitialClicked() {
			}

			public void onInterstitialDismissed() {
			}
		}, new HashMap<String, Object>(), serverExtras);
		awaitEvent();
		assertEquals("loaded", events.get(0));

		interstitial.showInterstitial();
		// getNextStartedActivity returns the intent that showInterstitial started from the
		// application.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MraidActivity.class.getName(), started.getComponent().getClassName());
		interstitial.onInvalidate();
	}
}
