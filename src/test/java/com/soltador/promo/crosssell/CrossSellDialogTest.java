/*
 * Shows CrossSellDialog against CrossSell products served by a local WebApi and walks through its
 * list, detail, buy, newsletter-subscribe and support-request screens. Before each test the promo
 * and cross-sell URL preferences point at that server and CrossPromo is initialized. After each
 * test the server is stopped. waitFor and latestMessage are shared helpers, and PromoLoaderTest
 * uses waitFor as well.
 */
package com.soltador.promo.crosssell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.soltador.promo.CrossPromo;
import com.soltador.resources.IdResources;
import com.soltador.store.Market;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CrossSell;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrossSellDialogTest {
	private WebApi api;
	private CrossSell crossSell;

	@Before
	public void startStandIn() throws Exception {
		// the list is downloaded once per process: a dialog of an earlier test may have done it
		CrossSellDialog.cachesEnabled = false;
		api = new WebApi();
		crossSell = CrossSell.register(api);
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("swf_preferrence", 0).edit().putString("Promo_Url", api.url())
				.putString("CrossSell_Api_Url", api.url()).commit();
		CrossPromo.initialize(app, "SketchWFriendsFree", "v3.2.5", Market.GOOGLE_PLAY, false, false, false);
	}

	@After
	public void stopStandIn() {
		api.stop();
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so posted
	 * work runs. The final assert turns a timeout into a test failure.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String latestMessage() {
		// Returns "" when no alert dialog has been shown. String.valueOf turns a null message into
		// "null".
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void listsProductsForThisDeviceOpensDetailAndSendsSubscribeAndSupport() throws Exception {
		// Doodle lists the anmob and antab device types, Big Art only antab. The grid shows one
		// product, so this device counts as anmob.
		crossSell.addProduct("doodle", "Doodle Fun", "Draw more", "sale", "1.99", 2, "anmob", "antab");
		crossSell.addProduct("bigart", "Big Art", "For tablets", "free", "0", 1, "antab");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CrossSellDialog dialog = new CrossSellDialog(activity);
		dialog.show();

		waitFor(() -> dialog.appGrid.getAdapter() != null);
		assertEquals(1, dialog.appGrid.getAdapter().getCount());
		dialog.appGrid.performItemClick(null, 0, 0);
		assertEquals(1, ((ViewFlipper) dialog.findViewById(IdResources.cs_MainFlipper)).getDisplayedChild());
		assertEquals("Doodle Fun", ((TextView) dialog.findViewById(IdResources.cs_AppNameTxt)).getText().toString());
		// The price string "1.99" is shown with a dollar sign.
		assertEquals("$1.99", ((TextView) dialog.findViewById(IdResources.cs_salesPriceTxt)).getText().toString());
		// The 2 passed to addProduct for doodle matches the two views in the image holder.
		assertEquals(2, ((LinearLayout) dialog.findViewById(IdResources.cs_ImageHolderLayout)).getChildCount());
		dialog.findViewById(IdResources.buy_btn).performClick();
		assertEquals("market://details?id=doodle", shadowOf(activity).getNextStartedActivity().getDataString());

		dialog.findViewById(IdResources.cs_subcribeBtn).performClick();
		EditText email = (EditText) dialog.findViewById(IdResources.cs_SubcribeEmail);
		// Pressing subscribe with an empty email only sets an error on the field. The second
		// press, with a valid address, is the one that reaches the server.
		dialog.findViewById(IdResources.cs_SubcriberBtn).performClick();
		assertNotNull(email.getError());
		email.setText("ann@example.com");
		dialog.findViewById(IdResources.cs_SubcriberBtn).performClick();
		waitFor(() -> latestMessage().contains("subscribed"));
		assertEquals("Thank you! ann@example.com is subscribed to the SketchWFriendsFree newsletter.", latestMessage());
		assertEquals(Arrays.asList("ann@example.com"), crossSell.subscribers);

		dialog.findViewById(IdResources.cs_supportBtn).performClick();
		((EditText) dialog.findViewById(IdResources.cs_UserName_ETxt)).setText("Ann");
		((EditText) dialog.findViewById(IdResources.cs_SupportEmail_ETxt)).setText("ann@example.com");
		((EditText) dialog.findViewById(IdResources.cs_SupportMessage_Etxt)).setText("Colours look wrong");
		dialog.findViewById(IdResources.cs_RequestSupportBtn).performClick();
		waitFor(() -> latestMessage().contains("request"));
		// "#1" is the first support request received by this server, matching the single entry in
		// supportRequests.
		assertEquals("Thank you Ann, your request #1 has been received.", latestMessage());
		assertEquals(Arrays.asList("Ann <ann@example.com>: Colours look wrong"), crossSell.supportRequests);
	}
}
