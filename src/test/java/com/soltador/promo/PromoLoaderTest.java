/*
 * Checks that PromoLoader parses the promo XML served through CrossSell on a local WebApi, writes
 * a cache file, and reads that file again once the server is gone. It also checks that a cached
 * file with a non-numeric attribute reaches the listener's onError. CrossPromo.initialize must run
 * first, after the "Promo_Url" preference has been written. Asynchronous results are awaited with
 * CrossSellDialogTest.waitFor.
 */
package com.soltador.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.soltador.promo.crosssell.CrossSellDialogTest;
import com.soltador.store.Market;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CrossSell;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoLoaderTest {

	@Test
	public void loadsAndCachesThePromoXmlAndFallsBackToTheCache() throws Exception {
		WebApi api = new WebApi();
		CrossSell crossSell = CrossSell.register(api);
		crossSell.addTarget("launch", "Launchy", "com.example.launch", 1, 0);
		crossSell.addTarget("targets", "Rewardy", "com.example.reward", 2, 1);
		crossSell.addTarget("badges", "Badgy", "com.example.badge", 3, 0);
		Application app = RuntimeEnvironment.getApplication();
		// The first and fourth numbers passed to seed come back below as config.id and
		// config.status.
		crossSell.seed(app.getPackageName(), 7, 5, 10, 20, "coins");
		app.getSharedPreferences("swf_preferrence", 0).edit().putString("Promo_Url", api.url()).commit();

		// initialize is called after the preference is committed, so the load it starts uses the
		// local server's URL.
		CrossPromo.initialize(app, "SketchWFriendsFree", "v3.2.5", Market.GOOGLE_PLAY, false, false, false);
		CrossSellDialogTest.waitFor(() -> CrossPromo.instance.data != null);
		PromoData data = CrossPromo.instance.data;
		// baseUrl is the server URL plus "promo/". buildAppUrl appends the app id and ".png" to
		// it.
		assertEquals(api.url() + "promo/", data.baseUrl);
		PromoConfig launch = (PromoConfig) data.promoList.get(0);
		assertEquals("com.example.launch", launch.id);
		// imageUrl keeps its %d placeholder unformatted.
		assertEquals("com.example.launch_large_%d.png", launch.imageUrl);
		RewardApp reward = (RewardApp) data.appList.get(0);
		assertEquals("com.example.reward", reward.id);
		assertEquals(1, reward.rank);
		assertEquals(api.url() + "promo/com.example.reward.png", CrossPromoUtil.buildAppUrl(reward));
		assertEquals("com.example.badge", ((RewardApp) data.badgeList.get(0)).id);
		assertEquals(7, data.config.id);
		assertEquals(20, data.config.status);
		// The cache file is named toHexUpper("promo") inside the promo directory. The second test
		// writes to the same path.
		assertTrue(new File(CrossPromoUtil.getPromoDirectory(), CrossPromoUtil.toHexUpper("promo")).exists());

		// With the server gone the same configuration comes from the cache.
		api.stop();
		final PromoData[] cached = new PromoData[1];
		new PromoLoader(app).load(new PromoListener() {
			public void onConfigLoaded(PromoData result) {
				cached[0] = result;
			}

			public void onError(String msg) {
			}
		});
		CrossSellDialogTest.waitFor(() -> cached[0] != null);
		assertEquals("com.example.reward", ((RewardApp) cached[0].appList.get(0)).id);
	}

	@Test
	public void aCachedConfigWithANonNumericValueIsReportedAsAnError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// No active network, so the loader has to read the cache file written below instead of
		// contacting a server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CrossPromo.initialize(app, "SketchWFriendsFree", "v3.2.5", Market.GOOGLE_PLAY, false, false, false);
		try (FileWriter cache = new FileWriter(new File(CrossPromoUtil.getPromoDirectory(), CrossPromoUtil.toHexUpper("promo")))) {
			// isRandomized="yes" is not a number. The reported error has to contain the offending
			// value.
			cache.write("<CrossPromo baseurl=\"http://promo/\"><launch isRandomized=\"yes\"/></CrossPromo>");
		}
		final String[] error = new String[1];
		new PromoLoader(app).load(new PromoListener() {
			public void onConfigLoaded(PromoData result) {
			}

			public void onError(String msg) {
				error[0] = msg;
			}
		});
		CrossSellDialogTest.waitFor(() -> error[0] != null);
		assertTrue(error[0].contains("yes"));
	}
}
