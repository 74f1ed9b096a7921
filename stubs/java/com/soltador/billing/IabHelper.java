/*
 * Stand-in for the Google Play in-app billing helper, whose billing service cannot be reached here.
 * It answers as the store does for a player who has paid for nothing: setup succeeds, an inventory
 * query finds no purchase (with the price of each product of the store's catalogue), and a purchase
 * is not paid, so it fails. Only a test's own call (reportPurchase) makes it report a purchase: the
 * inventory then holds it, and the purchase flow of that product answers it as bought. Results come
 * on the main thread, after the call, as the helper's do.
 */
package com.soltador.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/** The store's catalogue: the details of each product, by SKU. */
	static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
	/** The purchases the store reports, by SKU; only reportPurchase adds to them. */
	public static final Map<String, PurchaseResult> purchases = new HashMap<String, PurchaseResult>();

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Context and key are ignored; Google's helper keeps them for the billing service and
	 * signature checks.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Puts a product with its price into the store's catalogue. */
	public static void addProduct(String sku, String price, String currencyCode) throws JSONException {
		catalogue.put(sku, new SkuDetails("subs", new JSONObject().put("productId", sku).put("price", price)
				.put("price_currency_code", currencyCode).toString()));
	}

	/** For tests only: the store reports the product as bought by the player, from now on. */
	public static void reportPurchase(String sku) throws JSONException {
		purchases.put(sku, new PurchaseResult("subs", new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).toString()));
	}

	public void startSetup(final SetupFinishedListener listener) {
		main.post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
	}

	public void queryInventoryAsync(final ConsumeFinishedListener listener) {
		final Inventory inventory = new Inventory(new HashMap<String, SkuDetails>(catalogue),
				new HashMap<String, PurchaseResult>(purchases));
		main.post(() -> listener.onInventoryLoaded(new IabResult(0, "Inventory refresh successful."), inventory));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseFinishedListener listener) {
		final PurchaseResult purchase = purchases.get(sku);
		main.post(() -> listener.onPurchaseFinished(
				purchase != null ? new IabResult(0, "Success") : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Not paid"), purchase));
	}

	/**
	 * Always false; Google's helper returns true for its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
