package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.signedIn;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.mopub.mobileads.MoPubView;
import com.soltador.StartApp;
import com.soltador.billing.IabHelper;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.billing.SkuIds;
import com.soltador.store.Market;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Purchases;

/** Subscription, purchases and ads from the start, with the billing stand-ins unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class PurchasesAndAdsTest {

	@After
	public void nothingBought() {
		// These stores and StoreKeys' fields are static, so they would carry from one test into
		// the next unless reset here.
		IabHelper.purchases.clear();
		PurchasingManager.receipts.clear();
		StoreKeys.testMode = false;
		StoreKeys.store = Market.GOOGLE_PLAY;
	}

	private static void idle() {
		// Runs the tasks already due on the main looper without moving its clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The offline interstitial (AdManager's own, also its fallback when MoPub has no fill) that shows. */
	private static Dialog interstitial() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs that were shown and later closed, so the
			// isShowing check is needed. interstitialsShown counts those closed dialogs too, so
			// its count covers the whole test.
			if (dialog.isShowing() && dialog.findViewById(R.id.btnRemoveAds) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static int interstitialsShown() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown += dialog.findViewById(R.id.btnRemoveAds) != null ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void subscribeFailsUnpaidWhileAPaidSubscriptionIsRecordedSentAndRestoredOnTheNextStart() throws Exception {
		Accounts.Account player = account("ann");
		MainMenu menu = signedIn(player, 0);
		// the restore found nothing: the subscription dialog offers it
		waitUntil(() -> menu.purchaseDialog != null && menu.purchaseDialog.isShowing());
		menu.purchaseDialog.findViewById(R.id.subscription_btn_subscribe).performClick();
		idle();
		assertEquals("Purchase Failed", ShadowToast.getTextOfLatestToast());
		assertFalse(StoreKeys.testMode);
		assertEquals("0", menu.coinText.getText().toString());

		// Reporting the subscription before the second click makes that purchase succeed. The
		// purchase is then recorded, sent to the server and shown as Unlimited coins.
		IabHelper.reportPurchase(SkuIds.SUB_MONTHLY_ALT_ANMOB);
		menu.purchaseDialog.findViewById(R.id.subscription_btn_subscribe).performClick();
		idle();
		assertTrue(StoreKeys.testMode);
		assertFalse(menu.purchaseDialog.isShowing());
		assertEquals("Unlimited", menu.coinText.getText().toString());
		assertTrue(menu.purchaseDb.isBought(SkuIds.SUB_MONTHLY_ALT_ANMOB));
		waitUntil(() -> Purchases.saved.containsKey(player.uuid));
		// Reads only the first entry sent for this player, since only one purchase was made.
		Map<String, String> sent = Purchases.saved.get(player.uuid).values().iterator().next();
		assertEquals(SkuIds.SUB_MONTHLY_ALT_ANMOB, sent.get("sku"));
		assertEquals("SUBSCRIBED", sent.get("purchaseStatus"));
		menu.playBtn.performClick();
		idle();
		assertEquals("General", menu.quickPlayProperties.get("room"));

		// the next start of the app: the store's inventory sets the flag again
		StoreKeys.testMode = false;
		// This menu is built without signedIn, so Unlimited can come only from the restored
		// inventory.
		MainMenu next = Robolectric.buildActivity(MainMenu.class).setup().get();
		waitUntil(() -> "Unlimited".equals(next.coinText.getText().toString()));
		assertTrue(StoreKeys.testMode);
	}

	@Test
	public void purchasesAreRestoredFromTheStoresInventoryAmazonsUpdatesAndTheServersList() throws Exception {
		Accounts.Account player = account("ann");
		String data = "{\"orderId\":\"GPA.9\",\"productId\":\"" + SkuIds.ADFREE_ANMOB + "\",\"purchaseState\":0,\"quantity\":1,\"purchaseTime\":1700000000000}";
		// The ad-free item exists only in the server's list, while the subscription exists only in
		// the store's inventory. Each one reaches the local database by its own path.
		post("method=savepurchase&uuid=" + player.uuid + "&purchaseId=GPA.9&purchaseData=" + URLEncoder.encode(data, "UTF-8"));
		IabHelper.reportPurchase(SkuIds.SUB_MONTHLY_ALT_ANMOB);
		MainMenu menu = signedIn(player, 0);
		waitUntil(() -> "Unlimited".equals(menu.coinText.getText().toString()));
		assertTrue(menu.purchaseDb.isBought(SkuIds.SUB_MONTHLY_ALT_ANMOB));
		waitUntil(() -> menu.purchaseDb.isBought(SkuIds.ADFREE_ANMOB));
		// A restore that found purchases means the subscription dialog never shows.
		assertFalse(menu.purchaseDialog != null && menu.purchaseDialog.isShowing());

		StoreKeys.testMode = false;
		// With the store set to Amazon and a subscription receipt reported, the new menu restores
		// from Amazon's updates instead.
		StoreKeys.store = Market.AMAZON;
		PurchasingManager.reportPurchase(SkuIds.SUB_MONTHLY_FREE_AMMOB, Item.ItemType.SUBSCRIPTION);
		MainMenu amazon = Robolectric.buildActivity(MainMenu.class).setup().get();
		waitUntil(() -> "Unlimited".equals(amazon.coinText.getText().toString()));
		assertTrue(amazon.purchaseDb.isBought(SkuIds.SUB_MONTHLY_FREE_AMMOB));
	}

	@Test
	public void purchasesTheServerHasNotConfirmedAreSentOnceARestoreEnds() throws Exception {
		Accounts.Account player = account("ann");
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		// The purchase goes straight into the local database and is not sent to the server, so the
		// server does not yet know of it.
		db.recordPurchase("GPA.7", SkuIds.ADFREE_ANMOB, 1, 0, 1700000000000L, "");
		db.close();
		MainMenu menu = signedIn(player, 10);
		waitUntil(() -> Purchases.saved.getOrDefault(player.uuid, Map.of()).containsKey("GPA.7"));
		// The first wait sees the order on the server. This second wait sees the local record
		// marked as synced, with no unsynced rows left.
		waitUntil(() -> {
			Cursor unsynced = menu.purchaseDb.getUnsyncedPurchases();
			int count = unsynced.getCount();
			unsynced.close();
			return count == 0;
		});
		// A one-time item is sent as OWNED, unlike the subscription, which is sent as SUBSCRIBED.
		assertEquals("OWNED", Purchases.saved.get(player.uuid).get("GPA.7").get("purchaseStatus"));
	}

	@Test
	public void afterSignInTheFirstInterstitialShowsOncePerLaunchAndTheScreensShowTheirBanner() throws Exception {
		// The flag is static and lasts for the whole JVM, so it is cleared here to let the first
		// interstitial show.
		MainMenu.interstitialShown = false;
		MainMenu menu = signedIn(account("ann"), 10);
		waitUntil(() -> interstitial() != null);
		assertTrue(menu.adLayout.getChildAt(0) instanceof MoPubView);
		interstitial().findViewById(R.id.btnCloseAmazonAd).performClick();

		MainMenu again = Robolectric.buildActivity(MainMenu.class).setup().get();
		waitUntil(() -> again.purchaseDialog != null);
		idle();
		// The second menu has finished starting, and the count is still one, so a new launch does
		// not bring a second interstitial.
		assertEquals(1, interstitialsShown());
		ArtistryMode artistry = Robolectric.buildActivity(ArtistryMode.class).setup().get();
		assertTrue(artistry.adLayout.getChildAt(0) instanceof MoPubView);
	}

	@Test
	public void offlineTheAppsOwnAdsShowAndRemoveAdsBuysTheAdFreeItemAfterWhichNoAdShows() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app is offline, so its own ads appear: the banner is an
		// ImageView rather than a MoPubView.
		shadowOf(network).setActiveNetworkInfo(null);
		MainMenu.interstitialShown = false;
		MainMenu menu = signedIn(account("ann"), 10);
		waitUntil(() -> interstitial() != null);
		assertTrue(menu.adLayout.getChildAt(0) instanceof ImageView);

		// The ad-free item is reported before Remove Ads is clicked, so the purchase succeeds. The
		// banner is then hidden and emptied, no banner appears on later screens and no
		// interstitial shows.
		IabHelper.reportPurchase(SkuIds.ADFREE_ANMOB);
		interstitial().findViewById(R.id.btnRemoveAds).performClick();
		idle();
		assertTrue(menu.purchaseDb.isBought(SkuIds.ADFREE_ANMOB));
		assertEquals(View.GONE, menu.adLayout.getVisibility());
		assertEquals(0, menu.adLayout.getChildCount());
		ArtistryMode artistry = Robolectric.buildActivity(ArtistryMode.class).setup().get();
		idle();
		assertEquals(0, artistry.adLayout.getChildCount());
		assertEquals(null, interstitial());
	}
}
