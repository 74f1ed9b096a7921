/*
 * Robolectric tests of two AdBuddiz tasks against a local WebApi server reached through the
 * "AdBuddiz_Url" setting. UpdateConfTask hands its callback the response code and then the config
 * body. DownloadAdTask runs once per orientation and signals didCacheAd only after the second
 * image of an ad for both orientations.
 */
package com.purplebrain.adbuddiz.sdk.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.AdModel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBuddizTasksTest {

	private WebApi server;

	@Before
	public void setUp() throws Exception {
		server = new WebApi();
		// setup() drives the activity through create, start and resume before it is handed to
		// AdBuddiz.setActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Written before any task runs, so their requests reach the local server.
		activity.getSharedPreferences("swf_preferrence", 0).edit().putString("AdBuddiz_Url", server.url()).commit();
		AdBuddiz.setActivity(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void configIsPostedAndItsAnswerHandedToTheCallback() {
		server.file("/conf", "{\"ads\":[]}".getBytes(StandardCharsets.UTF_8));
		final List<Object> got = new ArrayList<Object>();
		UpdateConfTask task = new UpdateConfTask();
		task.setCallback(new ConfigCallback() {
			public void onResponseCode(int responseCode) {
				got.add(responseCode);
			}

			public void onConfigReceived(String config) {
				got.add(config);
			}
		});
		task.run();
		// The code arrives before the body. List.of needs Java 9 or later.
		assertEquals(List.of(200, "{\"ads\":[]}"), got);
	}

	@Test
	public void anAdForBothOrientationsIsReportedCachedOnceBothImagesAreSaved() throws Exception {
		// A PNG from the app's resources, with the path taken relative to the directory the tests
		// run in.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/cs_btn_green.png"));
		// One path per orientation for ad id 7.
		server.file("/img/7/port", png);
		server.file("/img/7/land", png);
		final int[] cached = new int[1];
		AdBuddiz.setDelegate(new AdBuddizDelegate() {
			public void didCacheAd() {
				cached[0]++;
			}
		});
		AdModel ad = new AdModel();
		ad.id = 7;
		ad.orientation = ABOrientation.BOTH;

		DownloadAdTask task = new DownloadAdTask();
		task.setAd(ad);
		task.setOrientation(ABOrientation.PORT);
		task.run();
		// With only the portrait image saved, the BOTH ad does not count as cached yet.
		assertEquals(0, cached[0]);
		task.setOrientation(ABOrientation.LAND);
		task.run();
		// The landscape run completes the ad, and the delegate fires exactly once.
		assertEquals(1, cached[0]);
	}
}
