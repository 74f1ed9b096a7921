/*
 * Stand-in for the Google Play in-app billing helper, whose billing service cannot be reached here.
 * Billing is unavailable: setup, an inventory query and a purchase all answer a failure, so
 * nothing is ever bought through it.
 */
package com.soltador.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onIabSetupFinished(unavailable());
	}

	public void queryInventoryAsync(ConsumeFinishedListener listener) {
		listener.onInventoryLoaded(unavailable(), null);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
		listener.onPurchaseFinished(unavailable(), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable");
	}
}
