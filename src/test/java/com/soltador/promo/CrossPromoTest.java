/*
 * Runs the real application class StartApp.App, which loads the promo configuration at start, and
 * follows two promo paths to the store. The first is the launch promo shown on the main menu. The
 * second is the winners badge and the room screen's free-coin offer, where installing the promoted
 * app is rewarded when the screen resumes. Both tests first wait for CrossPromo.instance.data
 * because it arrives asynchronously. The second test connects the shared PhotonGameClient to a
 * local GameServer and joins a room so that FingerPaint shows the coin offer.
 */
package com.soltador.promo;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.signedIn;
import static com.soltador.StartApp.serviceUntil;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.lobby.session.PeerState;

import com.google.android.gms.analytics.Tracker;
import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.EntryComparable;
import com.soltador.SketchWFriendsFree.FingerPaint;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.R;
import com.soltador.StartApp;
import com.soltador.common.AppUtils;
import com.soltador.game.PhotonGameClient;
import com.soltador.promo.widget.BadgeButton;
import com.soltador.resources.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** The promo configuration from the start: the launch promo and the promoted apps' rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class CrossPromoTest {

	@Test
	public void theConfigurationLoadsAtStartAndTheLaunchPromoOnTheMenuOpensItsStorePage() throws Exception {
		waitUntil(() -> CrossPromo.instance.data != null);
		assertEquals("com.example.doodle", ((PromoConfig) CrossPromo.instance.data.promoList.get(0)).id);
		MainMenu menu = signedIn(account("ann"), 10);
		Dialog promo = null;
		// Views tagged 0 and 1 mark the promo's click target and its picture. The loop keeps the
		// last shown dialog whose decor view holds tag 0.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			promo = dialog.getWindow().getDecorView().findViewWithTag(0) != null ? dialog : promo;
		}
		ImageView picture = (ImageView) promo.getWindow().getDecorView().findViewWithTag(1);
		// The picture loads asynchronously, so the test waits for its drawable before clicking.
		waitUntil(() -> picture.getDrawable() != null);
		promo.getWindow().getDecorView().findViewWithTag(0).performClick();
		assertEquals("market://details?id=com.example.doodle", shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(promo.isShowing());
		// Tracker.screens collects the tracked screen names. This one joins the promo prefix, the
		// app's name and the button's action.
		assertTrue(Tracker.screens.contains("CrossPromoV2-Android/Doodle Fun/DownloadNow"));
	}

	@Test
	public void theWinnersBadgeAndTheFreeCoinOfferLeadToTheStoreAndAnInstallIsRewardedOnResume() throws Exception {
		waitUntil(() -> CrossPromo.instance.data != null);
		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		// the badge where the winners popup puts it
		View popup = LayoutInflater.from(menu).inflate(R.layout.winner_popup, null);
		FrameLayout frame = (FrameLayout) popup.findViewById(R.id.promo_image);
		// The badge is placed in the winner popup's promo_image frame, where the winners popup
		// puts it, and is then read back as its first child.
		frame.addView(CrossPromo.createBadgeButton(menu));
		BadgeButton badge = (BadgeButton) frame.getChildAt(0);
		assertEquals("com.example.colors", badge.getData().id);
		waitUntil(() -> badge.getDrawable() != null);
		badge.performClick();
		assertEquals("market://details?id=com.example.colors", shadowOf(menu).getNextStartedActivity().getDataString());

		// the room screen on a joined room offers the free coins
		GameServer server = new GameServer(0);
		// ApplicationManager holds one shared client, which is why the test waits for it to leave
		// ConnectingToMasterserver before redirecting it.
		PhotonGameClient client = ApplicationManager.getGameSettings();
		try {
			ApplicationManager.pushActivity(menu);
			ApplicationManager.setGameMode(EntryComparable.ZERO);
			ApplicationManager.setCategoryName("General");
			// a menu's game thread may still be connecting the client to the master the settings name
			waitUntil(() -> client.getState() != PeerState.ConnectingToMasterserver);
			client.setMasterServerAddress(server.masterAddress());
			client.connectToMaster("app", "v1.0", "ann");
			// serviceUntil keeps servicing the client until it reports that it has joined the
			// lobby. Only then can a room be created.
			serviceUntil(client, () -> client.getState() == PeerState.JoinedLobby);
			client.createRoom("SWFv1_1room_1", true, true, (byte) 0, null, new String[] { "room" });
			// A player count of 1 shows that the room join has reached the player profile, which
			// FingerPaint reads when it is built.
			serviceUntil(client, () -> ApplicationManager.getPlayerProfile().getPlayerCount() == 1);
			ActivityController<FingerPaint> room = Robolectric.buildActivity(FingerPaint.class).setup();
			Dialog offer = StartApp.dialogWith(IdResources.promo_coins);
			assertEquals("+5 coins", ((TextView) offer.findViewById(IdResources.promo_coins)).getText().toString());
			offer.findViewById(IdResources.promo_btn).performClick();
			assertEquals("market://details?id=com.example.words", shadowOf(room.get()).getNextStartedActivity().getDataString());

			// Registering the package makes the promoted app appear installed. The first resume
			// adds exactly 5 coins, matching "+5 coins". The second resume adds none, so the
			// reward is paid once.
			PackageInfo installed = new PackageInfo();
			installed.packageName = "com.example.words";
			shadowOf(menu.getPackageManager()).installPackage(installed);
			int coins = AppUtils.getCoinsToday(menu);
			room.pause().resume();
			assertEquals(coins + 5, AppUtils.getCoinsToday(menu));
			room.pause().resume();
			assertEquals(coins + 5, AppUtils.getCoinsToday(menu));
		} finally {
			client.disconnect();
			server.close();
		}
	}
}
