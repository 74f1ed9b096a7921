package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.apps.analytics.easytracking.g;
import static com.soltador.StartApp.account;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.waitUntil;

import com.soltador.StartApp;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthDialog;
import com.soltador.billing.SubscriptionDialog;
import com.soltador.common.AppUtils;
import com.soltador.storage.SettingsStore;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.Leaderboard;
import standin.Twitter;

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

	/** The subscription dialog that shows, with its title and top message, and the price the billing helper reports. */
	private static void assertSubscriptionDialog(int title, int message) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SubscriptionDialog && dialog.isShowing());
		assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(R.id.subscription_title)).getText().toString());
		assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(R.id.subscription_message_top)).getText().toString());
		assertEquals("$2.99", ((TextView) dialog.findViewById(R.id.price_text)).getText().toString());
		dialog.dismiss();
	}

	@Test
	public void theStoreAndCoinButtonsAndEachCoinGateOpenTheSubscriptionDialog() throws Exception {
		MainMenu menu = signedIn("ann", 9);
		menu.findViewById(R.id.menuStoreBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_1, R.string.subscription_top_message);
		menu.findViewById(R.id.menuCoinsBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
		menu.privateRoomBtn.performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
		menu.showInfoDialog("bob invites you", "bob");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.PendingJoinRoomBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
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
		Leaderboard.scores.clear();
		Accounts.Account bob = account("bob"), cid = account("cid"), dan = account("dan");
		MainMenu menu = signedIn("ann", 10);
		post("method=setleaderboard&uuid=" + player.uuid + "&score=30&won=0");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=50&won=1");
		post("method=setleaderboard&uuid=" + cid.uuid + "&score=20&won=0");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=10&won=1");
		post("method=setleaderboard&uuid=" + dan.uuid + "&score=40&won=1");
		LeaderBoard board = leaderboardFromTheMenu(menu);
		ListView list = (ListView) board.findViewById(R.id.lbList);
		String[][] rows = { { "", "bob", "60", "2" }, { "", "dan", "40", "1" }, { "", "ann", "30", "0" }, { "4", "cid", "20", "0" } };
		int[] medals = { R.drawable.icon_medal_gold, R.drawable.icon_medal_silver, R.drawable.icon_medal_bronze };
		for (int tab : new int[] { R.id.lbDailyBtn, R.id.lbWeeklyBtn, R.id.lbMonthlyBtn, R.id.lbAllTimeBtn }) {
			board.findViewById(tab).performClick();
			assertEquals(4, list.getAdapter().getCount());
			for (int i = 0; i < rows.length; i++) {
				View row = list.getAdapter().getView(i, null, list);
				int[] ids = { R.id.rank, R.id.text, R.id.scoretxt, R.id.wintxt };
				for (int j = 0; j < ids.length; j++) {
					assertEquals(rows[i][j], ((TextView) row.findViewById(ids[j])).getText().toString().trim());
				}
				Drawable medal = ((ImageView) row.findViewById(R.id.BadgeImg)).getDrawable();
				assertEquals(i < 3 ? medals[i] : 0, medal == null ? 0 : shadowOf(medal).getCreatedFromResId());
			}
			assertEquals("3", ((TextView) board.findViewById(R.id.lbMyRank)).getText().toString());
			assertEquals("30", ((TextView) board.findViewById(R.id.lbMyScore)).getText().toString());
			assertEquals(View.INVISIBLE, board.findViewById(R.id.lbNoScore).getVisibility());
		}
	}

	@Test
	public void leaderboardOfAFreshServerShowsNoDataAndNoScore() throws Exception {
		Leaderboard.scores.clear();
		LeaderBoard board = leaderboardFromTheMenu(signedIn("ann", 10));
		assertEquals(0, ((ListView) board.findViewById(R.id.lbList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, board.findViewById(R.id.lbNoData).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.lbNoScore).getVisibility());
	}

	private static LeaderBoard leaderboardFromTheMenu(MainMenu menu) throws Exception {
		menu.leaderBtn.performClick();
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		waitUntil(() -> ((ListView) board.findViewById(R.id.lbList)).getAdapter() != null);
		return board;
	}

	@Test
	public void twitterSignInThenATweetWithTheDrawing() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.h();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WebView web = (WebView) dialog.findViewById(R.id.twitterWebview);
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		String allow = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">Authorize"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow);
		assertTrue(menu.getSharedPreferences("TW_PREFS_NAME", 0).getString("access_token", null) != null);

		File drawing = new File(menu.getFilesDir(), "swf_userImg.JPEG");
		java.nio.file.Files.write(drawing.toPath(), new byte[] { 1, 2, 3 });
		Boolean[] sent = new Boolean[1];
		menu.a(drawing.getPath(), "My drawing", new g() {
			public void a(Boolean success) {
				sent[0] = success;
			}
		});
		waitUntil(() -> sent[0] != null);
		assertTrue(sent[0]);
		assertEquals("My drawing", Twitter.statuses.get(Twitter.statuses.size() - 1));
	}

	@Test
	public void facebookLoginLinksTheAccount() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.facebookFriendBtn.performClick();
		AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-ann"));
		ShadowDialog.getLatestDialog().findViewById(R.id.fbFriendsLoginBtn).performClick();
		waitUntil(() -> menu.prefs.getBoolean("fbDetailSentToServer", false));
		assertEquals("fb-ann", player.fbid);
		assertEquals("fb-ann", menu.prefs.getString("FbUID", ""));
	}
}
