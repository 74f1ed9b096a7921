/*
 * Checks that UpdateChecker compares the version on a store page served by the test's WebApi with
 * the app's own, and shows an "Update Available" dialog only when the store's version is newer. It
 * also checks that the dialog's positive button opens the app's market page. The static flag
 * versionChecked is cleared before each check so that the checker runs again. Each test then waits
 * for the flag or the dialog before asserting, because the check does not finish within the call.
 */
package com.soltador.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.StartApp;
import com.soltador.promo.crosssell.CrossSellDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StorePage;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

	@Test
	public void reportsANewerStoreVersionAndNoneWhenEqual() throws Exception {
		WebApi api = new WebApi();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The checker takes the store page address from the preference Store_Url, and publish
		// returns the address of the page it serves with the given version.
		activity.getSharedPreferences("swf_preferrence", 0).edit().putString("Store_Url", StorePage.publish(api, "3.2.5")).commit();

		UpdateChecker.versionChecked = false;
		UpdateChecker.checkForUpdate(activity);
		CrossSellDialogTest.waitFor(() -> UpdateChecker.versionChecked);
		// The test treats 3.2.5 as equal to the app's version, so no dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The stored address is not written again, because this second publish on the same api is
		// expected to change the page that address serves.
		StorePage.publish(api, "3.2.6");
		UpdateChecker.versionChecked = false;
		UpdateChecker.checkForUpdate(activity);
		CrossSellDialogTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		api.stop();
	}

	@Test
	@Config(application = StartApp.App.class)
	public void theMenuOffersANewerStoreVersionAndNoneForItsOwn() throws Exception {
		UpdateChecker.versionChecked = false;
		// Here the check is started by signing in to the menu rather than by a direct call, and
		// the first account must see no dialog.
		StartApp.signedIn(StartApp.account("ann"), 10);
		StartApp.waitUntil(() -> UpdateChecker.versionChecked);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StorePage.publish(StartApp.App.api, "3.2.6");
		UpdateChecker.versionChecked = false;
		// versionChecked was cleared, so this second sign-in makes the menu check again, now
		// against 3.2.6.
		MainMenu menu = StartApp.signedIn(StartApp.account("bob"), 10);
		StartApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available", shadowOf(update).getTitle());
		assertEquals("LATER", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the click before the started activity and
		// the dialog state are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.soltador.SketchWFriendsFree", shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(update.isShowing());
	}
}
