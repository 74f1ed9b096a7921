package com.soltador.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.soltador.StartApp;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class LoginActivityTest {
	@Test
	public void launcherChecksTheVersionThenShowsTheSignInOptions() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(StartApp.waitFor(login, R.id.GoBtn));
		assertNotNull(login.findViewById(R.id.loginfbBtn));
	}

	@Test
	public void signingUpByEmailOpensTheMainMenuWithTheSignUpCoins() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) StartApp.waitFor(login, R.id.CreateLoginEmail)).setText("ann@example.org");
		login.findViewById(R.id.GoBtn).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			next = shadowOf(login).getNextStartedActivity();
		}
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("ann@example.org", Accounts.accounts.get(Accounts.accounts.size() - 1).email);

		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(Accounts.SIGN_UP_COINS), ((TextView) menu.findViewById(R.id.menuCoinText)).getText().toString());
		// one of the dialogs the menu shows at start
		TextView reward = null;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			reward = reward != null ? reward : (TextView) dialog.findViewById(R.id.rewardCoins);
		}
		assertTrue(reward.getText().toString().startsWith("+" + Accounts.SIGN_UP_COINS));
	}
}
