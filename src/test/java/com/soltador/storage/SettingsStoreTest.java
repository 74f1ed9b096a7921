/*
 * Checks that SettingsStore and AppUtils keep values in a file as well as in the "swf_preferrence"
 * preferences, so a UUID, today's coins and the coin total are read back after those preferences
 * are cleared. It also checks that coins are still added while external storage is unmounted.
 */
package com.soltador.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.soltador.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {

	@Test
	public void valuesAndCoinsComeBackFromTheFileThroughANewStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		SettingsStore signIn = new SettingsStore(app);
		signIn.putString("NewApiUUID", "3f2a-77");
		// save runs before the preferences are cleared, so the UUID is already in the file when
		// only the file is left.
		signIn.save();
		AppUtils.setCoinsToday(app, 7);
		AppUtils.addCoins(app, 5);
		AppUtils.addCoins(app, 3);

		// the preference copies are gone (as after a reinstall): only the file remains
		app.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("3f2a-77", AppUtils.getUuid(app));
		assertEquals(7, AppUtils.getCoinsToday(app));
		// Only the two addCoins calls count toward totalCoins (5 + 3 = 8), while coins today stays
		// at the 7 set directly.
		assertEquals(8, new SettingsStore(app).getInt("totalCoins"));
	}

	@Test
	public void coinsAreStillCountedWhileExternalStorageIsUnmounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		AppUtils.addCoins(app, 5);
		assertEquals(5, new SettingsStore(app).getInt("totalCoins"));
	}
}
