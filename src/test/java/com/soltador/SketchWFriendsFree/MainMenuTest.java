package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import static com.soltador.StartApp.account;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.waitUntil;

import com.soltador.StartApp;
import com.soltador.billing.SubscriptionDialog;
import com.soltador.common.AppUtils;
import com.soltador.storage.SettingsStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.function.BooleanSupplier;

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
import standin.Facebook;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MainMenuTest {
	private Accounts.Account player;

	private MainMenu signedIn(String name, int coins) throws Exception {
		player = account(name);
		return StartApp.signedIn(player, coins);
	}

	@After
	public void signOutOfFacebook() {
		Facebook.signedIn = null;
		AccessToken.setCurrentAccessToken(null);
	}

	private static void rename(MainMenu menu, String name) {
		menu.findViewById(R.id.menuEditBtn).performClick();
		menu.usernameEdit.setText(name);
		menu.findViewById(R.id.menuSaveBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.nameYesBtn).performClick();
	}

	@Test
	public void renameKeepsTheNameTheServerAcceptsAndRefusesATakenOne() throws Exception {
		account("bob");
		MainMenu menu = signedIn("ann", 10);
		rename(menu, "annie");
		waitUntil(() -> "annie".equals(menu.prefs.getString("sketchWithFriendName", "")));
		assertEquals("annie", player.username);

		rename(menu, "bob");
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.nameYesBtn) == null);
		assertEquals("annie", menu.prefs.getString("sketchWithFriendName", ""));
		assertEquals("annie", menu.usernameEdit.getText().toString());
		assertEquals("annie", player.username);
	}

	@Test
	public void playNeedsTenCoinsOrASubscription() throws Exception {
		MainMenu menu = signedIn("ann", 9);
		menu.playBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);

		AppUtils.addCoinsToday(menu, 10);
		ShadowDialog.getLatestDialog().dismiss();
		menu.playBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog));
		assertEquals("General", menu.pendingMessage2.get("room"));
	}

	@Test
	public void leaderboardRanksTheReportedScoresWithThePlayersOwnEntry() throws Exception {
		Accounts.Account bob = account("bob");
		MainMenu menu = signedIn("ann", 10);
		post("method=setleaderboard&uuid=" + player.uuid + "&score=30&won=0");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=50&won=1");
		menu.leaderBtn.performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class, intent).setup().get();
		ListView list = (ListView) board.findViewById(R.id.lbList);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
		assertEquals("ann", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());
		assertEquals("2", ((TextView) board.findViewById(R.id.lbMyRank)).getText().toString());
		assertEquals("30", ((TextView) board.findViewById(R.id.lbMyScore)).getText().toString());
	}

	@Test
	public void twitterSignInFromTheSettingsKeepsTheTokenAndADeniedOneFails() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.settingBtn.performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.TwitterBtnLayout).getVisibility());
		settings.findViewById(R.id.twitterSignInbtn).performClick();
		StartApp.answerTwitterSignIn(false);
		assertEquals(menu.getString(R.string.loginfailed), ShadowToast.getTextOfLatestToast());
		assertNull(menu.getSharedPreferences("TW_PREFS_NAME", 0).getString("access_token", null));

		menu.settingBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.twitterSignInbtn).performClick();
		StartApp.answerTwitterSignIn(true);
		assertTrue(menu.getSharedPreferences("TW_PREFS_NAME", 0).getString("access_token", null) != null);
		menu.settingBtn.performClick();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.TwitterBtnLayout).getVisibility());
	}

	@Test
	public void facebookLoginLinksTheAccount() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.facebookFriendBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fbFriendsLoginBtn).performClick();
		assertNull(AccessToken.getCurrentAccessToken());

		Facebook.signedIn = Facebook.user("fb-ann", "Ann");
		menu.facebookFriendBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fbFriendsLoginBtn).performClick();
		waitUntil(() -> menu.prefs.getBoolean("fbDetailSentToServer", false));
		assertEquals("fb-ann", player.fbid);
		assertEquals("fb-ann", menu.prefs.getString("FbUID", ""));
	}
}
