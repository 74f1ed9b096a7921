package com.soltador.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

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
		activity.getSharedPreferences("swf_preferrence", 0).edit().putString("Store_Url", StorePage.publish(api, "3.2.5")).commit();

		UpdateChecker.versionChecked = false;
		UpdateChecker.checkForUpdate(activity);
		CrossSellDialogTest.waitFor(() -> UpdateChecker.versionChecked);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StorePage.publish(api, "3.2.6");
		UpdateChecker.versionChecked = false;
		UpdateChecker.checkForUpdate(activity);
		CrossSellDialogTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		api.stop();
	}
}
