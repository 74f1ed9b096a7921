/*
 * Checks the main menu's promotion features through Robolectric. It covers the cross-sell button's
 * animation and dialog, the rating prompt that the rate timer task raises on every fifth count,
 * and the screen names and events that analytics record for the cross-sell dialog, the store and a
 * monthly subscription. After each test, recorded purchases and the store's test mode are reset,
 * so none carries into the next.
 */
package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.signedIn;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.soltador.StartApp;
import com.soltador.billing.IabHelper;
import com.soltador.billing.SkuIds;
import com.soltador.promo.crosssell.CrossSellDialog;
import com.soltador.promo.widget.SoltadorButton;
import com.soltador.resources.IdResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Cross-promotion on the main menu, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class CrossPromotionTest {

	@After
	public void nothingBought() {
		IabHelper.purchases.clear();
		StoreKeys.testMode = false;
	}

	private static void idle() {
		// Runs posted main-thread work, such as starting the button's animation or showing a
		// dialog, before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCrossSellButtonPeelsAndOpensTheCrossSellDialog() throws Exception {
		MainMenu menu = signedIn(account("ann"), 10);
		SoltadorButton button = (SoltadorButton) menu.findViewById(R.id.menuCrossSellBtn);
		idle();
		assertTrue(((AnimationDrawable) button.getDrawable()).isRunning());
		button.performClick();
		CrossSellDialog dialog = (CrossSellDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The button opens the dialog on its first page, child 0.
		assertEquals(0, ((ViewFlipper) dialog.findViewById(IdResources.cs_MainFlipper)).getDisplayedChild());
	}

	@Test
	public void theMenusTimerPromptsForARatingEveryFifthTimeWhereSureOpensTheStorePageAndLaterCloses() throws Exception {
		MainMenu menu = signedIn(account("ann"), 10);
		SharedPreferences rater = menu.getSharedPreferences("apprater", 0);
		// the menu's timer, three seconds after it opened, counts the first time
		waitUntil(() -> rater.getInt("count", 1) == 2);
		// Counts 2 to 4 bring no cross-sell dialog; each run of the task advances the count.
		for (int time = 2; time <= 4; time++) {
			new RatePromptTimerTask(menu).run();
			idle();
			assertFalse(ShadowDialog.getLatestDialog() instanceof CrossSellDialog);
		}
		new RatePromptTimerTask(menu).run();
		idle();
		CrossSellDialog dialog = (CrossSellDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The fifth count shows the dialog on child 3 of its flipper, the rating page.
		assertEquals(3, ((ViewFlipper) dialog.findViewById(IdResources.cs_MainFlipper)).getDisplayedChild());
		dialog.findViewById(IdResources.cs_sureBtn).performClick();
		// Sure opens the app's own store page through a market URI.
		assertEquals("market://details?id=com.soltador.SketchWFriendsFree", shadowOf(menu).getNextStartedActivity().getDataString());
		dialog.findViewById(IdResources.cs_laterBtn).performClick();
		assertFalse(dialog.isShowing());
		// Later closes the dialog and resets the count to 1, so the cycle starts again.
		assertEquals(1, rater.getInt("count", 0));
	}

	@Test
	public void analyticsOfTheStoreTheCrossSellDialogAndASubscriptionReachTheirStandIns() throws Exception {
		MainMenu menu = signedIn(account("ann"), 10);
		// Clears the recorded screens and events, so the checks below see only what this test
		// caused.
		Tracker.screens.clear();
		FlurryAgent.events.clear();
		menu.findViewById(R.id.menuCrossSellBtn).performClick();
		assertTrue(Tracker.screens.contains("CrossPromotion/anmob/Launch/SketchWFriendsFree"));
		menu.findViewById(R.id.menuStoreBtn).performClick();
		assertTrue(FlurryAgent.events.contains("GameMode{Mode=Store}"));
		// Registers the monthly subscription with IabHelper before the subscribe click; the checks
		// after it find that purchase's screen and event.
		IabHelper.reportPurchase(SkuIds.SUB_MONTHLY_ALT_ANMOB);
		menu.purchaseDialog.findViewById(R.id.subscription_btn_subscribe).performClick();
		idle();
		assertTrue(Tracker.screens.contains("SketchWFriendsFree/anmob/IAP/SubscriptionMonthly/v3.2.5"));
		assertTrue(FlurryAgent.events.contains("IAP{Type=SubscriptionMonthly}"));
	}
}
