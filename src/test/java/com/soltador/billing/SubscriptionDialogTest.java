/*
 * Opens SubscriptionDialog on a plain Robolectric activity for each DialogReason and checks its
 * title and both messages. It also checks that the subscribe button hands the listener a
 * PurchaseRequest carrying the current store's monthly SKU, and that the close button dismisses
 * the dialog. open() installs a listener that appends every request to the shared requests list.
 * tearDown restores Google Play because one test switches the static store to Amazon.
 */
package com.soltador.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.SketchWFriendsFree.StoreKeys;
import com.soltador.store.Market;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<PurchaseRequest> requests = new ArrayList<PurchaseRequest>();

	@After
	public void tearDown() {
		StoreKeys.store = Market.GOOGLE_PLAY;
	}

	@Test
	public void opensWithTheTextsOfEachReason() {
		// Each row is indexed by DialogReason ordinal, so the rows must follow the enum's
		// declaration order. A reason added without a row makes texts[reason.ordinal()] throw
		// ArrayIndexOutOfBoundsException.
		int[][] texts = {
				{ R.string.subscription_title_1, R.string.subscription_top_message, R.string.subscription_bottom_message },
				{ R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message, R.string.subscription_bottom_message },
				{ R.string.subscription_title_2, R.string.subscription_experied_top_message, R.string.subscription_experied_bottom_message } };
		for (DialogReason reason : DialogReason.values()) {
			SubscriptionDialog dialog = open(reason);
			int[] expected = texts[reason.ordinal()];
			assertEquals(activity.getString(expected[0]), text(dialog, R.id.subscription_title));
			assertEquals(activity.getString(expected[1]), text(dialog, R.id.subscription_message_top));
			assertEquals(activity.getString(expected[2]), text(dialog, R.id.subscription_message_bottom));
			dialog.dismiss();
		}
	}

	@Test
	public void subscribeHandsTheStoresMonthlySkuToTheListenerAndCloseDismisses() {
		SubscriptionDialog dialog = open(DialogReason.RAN_OUT_OF_COIN);
		dialog.findViewById(R.id.subscription_btn_subscribe).performClick();
		// The same dialog yields the Amazon SKU on the second click, so the store is read at click
		// time and not when the dialog is built.
		StoreKeys.store = Market.AMAZON;
		dialog.findViewById(R.id.subscription_btn_subscribe).performClick();
		assertEquals(2, requests.size());
		assertEquals(SkuIds.SUB_MONTHLY_ALT_ANMOB, requests.get(0).getSku());
		assertEquals(SkuIds.SUB_MONTHLY_FREE_AMMOB, requests.get(1).getSku());
		// Subscribing leaves the dialog open. Only the close button dismisses it.
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.subscription_btn_close).performClick();
		assertTrue(!dialog.isShowing());
	}

	private SubscriptionDialog open(DialogReason reason) {
		SubscriptionDialog dialog = new SubscriptionDialog(activity, new SubscriptionListener() {
			@Override
			public void onPurchaseRequested(PurchaseRequest request) {
				requests.add(request);
			}
		}, reason);
		dialog.show();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Assumes that the view with this id is a TextView; any other type throws ClassCastException.
	 */
	private static String text(SubscriptionDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
