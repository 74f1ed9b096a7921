/*
 * Tests PurchaseDatabase against a local WebApi server that has the Purchases handler registered.
 * The tests cover recording purchases, ownership checks, the count of unsynced rows, and sending
 * one purchase to the server. setUp points the "Api_Url" preference at that server before building
 * the database. tearDown closes the database and stops the server. The unsynced() helper counts
 * the rows returned by getUnsyncedPurchases and always closes its cursor.
 */
package com.soltador.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.soltador.SketchWFriendsFree.StoreKeys;
import com.soltador.common.AppUtils;
import com.soltador.storage.SettingsStore;
import com.soltador.store.Market;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Purchases;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseDatabaseTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private WebApi api;
	private PurchaseDatabase db;

	@Before
	public void setUp() throws Exception {
		// StoreKeys.store is static and other tests change it, so each test sets it again rather
		// than relying on an earlier value.
		StoreKeys.store = Market.GOOGLE_PLAY;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		api = new WebApi();
		Purchases.register(api);
		// Without this preference the sync below would not reach the local server that records
		// what was sent.
		AppUtils.putPrefString(app, "Api_Url", api.url());
		db = new PurchaseDatabase(app);
	}

	@After
	public void tearDown() {
		db.close();
		api.stop();
	}

	@Test
	public void recordedAdFreePurchaseIsBoughtAndSyncedToTheServer() throws Exception {
		SettingsStore settings = new SettingsStore(app);
		settings.putString("NewApiUUID", "player-7");
		settings.save();
		long time = 1700000000000L;
		// The time is in milliseconds. The server is expected to receive it in seconds:
		// 1700000000000 / 1000 = 1700000000, as asserted below.
		assertEquals(1, db.recordPurchase("GPA.1", SkuIds.ADFREE_ANMOB, 1, 0, time, ""));
		assertTrue(db.isBought(SkuIds.ADFREE_ANMOB));
		assertEquals(1, unsynced());

		// The sync finishes asynchronously. The loop polls for up to 10 seconds, sleeping 20 ms
		// each time and draining the main looper so that callbacks posted there can mark the row
		// synced.
		db.sendPurchaseToServer("GPA.1", SkuIds.ADFREE_ANMOB, 1, 0, time, "");
		long end = System.currentTimeMillis() + 10000;
		while (unsynced() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, unsynced());
		// Purchases.saved is keyed first by the player id stored under "NewApiUUID", then by order
		// id.
		Map<String, String> sent = Purchases.saved.get("player-7").get("GPA.1");
		assertEquals(SkuIds.ADFREE_ANMOB, sent.get("sku"));
		assertEquals("NON_CONSUMABLE", sent.get("purchaseType"));
		assertEquals("OWNED", sent.get("purchaseStatus"));
		assertEquals("anmob", sent.get("deviceType"));
		assertEquals("1700000000", sent.get("purchaseDate"));
	}

	@Test
	public void withNothingBoughtNothingIsOwnedAndTheSubscriptionFlagIsOff() {
		assertFalse(db.isBought(SkuIds.ADFREE_ANMOB));
		assertFalse(db.isFreeVersion());
		assertEquals(0, unsynced());
	}

	@Test
	public void onlyAPurchasedOrderCountsAsBoughtWhileRefundsStillCountTowardsQuantity() {
		// Neither order has state 0, so the SKU does not count as bought. The return values 0 and
		// then 1 are the counts this test pins for these states.
		assertEquals(0, db.recordPurchase("o-1", SkuIds.ADFREE_ANMOB, 1, 1, 1L, ""));
		assertEquals(1, db.recordPurchase("o-2", SkuIds.ADFREE_ANMOB, 1, 2, 2L, ""));
		assertFalse(db.isBought(SkuIds.ADFREE_ANMOB));
		// the same order id again replaces its row instead of adding to the count
		assertEquals(1, db.recordPurchase("o-2", SkuIds.ADFREE_ANMOB, 1, 0, 2L, ""));
		assertTrue(db.isBought(SkuIds.ADFREE_ANMOB));
		// an order restored from the server is stored as already synced
		db.recordSyncedPurchase("o-3", SkuIds.SUB_MONTHLY_ALT_ANMOB, 1, 0, 3L, "");
		// o-1 and o-2 are still unsynced. o-3 was stored as synced and adds nothing, which leaves
		// 2.
		assertEquals(2, unsynced());
	}

	/**
	 * Closing the cursor in finally releases it even if getCount throws.
	 */
	private int unsynced() {
		Cursor c = db.getUnsyncedPurchases();
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
