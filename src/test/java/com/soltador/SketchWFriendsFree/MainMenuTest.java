/*
 * Drives the signed-in MainMenu activity under Robolectric against local account, game,
 * leaderboard, Twitter and Facebook services. The tests cover renaming, coin gating through the
 * subscription dialog, quick play and private rooms, settings, quitting, reconnecting, the word
 * database download and the leaderboard screen. StartApp's helpers sign a player in, post requests
 * and wait on conditions. Tests that need rooms start a GameServer on the app's port and bring the
 * menu's client into its lobby; some also add a second SessionPeer as another player. The games
 * field, ApplicationManager's profile and settings, and static Facebook state carry across tests,
 * so tearDown closes the server, waits for the client, and resets that state.
 */
package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lobby.session.PeerState;
import app.lobby.session.SessionPeer;

import com.facebook.AccessToken;
import static com.soltador.StartApp.account;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.serviceUntil;
import static com.soltador.StartApp.waitUntil;

import com.soltador.StartApp;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthDialog;
import com.soltador.billing.SubscriptionDialog;
import com.soltador.common.AppUtils;
import com.soltador.common.ZipExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Leaderboard;
import standin.GameServer;
import standin.Twitter;
import standin.Facebook;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MainMenuTest {
	/**
	 * The account the current test signed in. Tests read its username, uuid, fbid and
	 * reportedWords to see what reached the account service.
	 */
	private Accounts.Account player;
	/**
	 * Set only by tests that need rooms; it stays null otherwise, and tearDown then skips closing
	 * and resetting.
	 */
	private GameServer games;

	/**
	 * Records the account in player before signing in, so later assertions on player look at the
	 * same account the menu uses.
	 */
	private MainMenu signedIn(String name, int coins) throws Exception {
		player = account(name);
		return StartApp.signedIn(player, coins);
	}

	@After
	public void tearDown() throws Exception {
		// Facebook.signedIn and the current AccessToken are static, so they are cleared after
		// every test; otherwise a Facebook login in one test would carry into the next.
		Facebook.signedIn = null;
		AccessToken.setCurrentAccessToken(null);
		if (games != null) {
			games.close();
			// Waits for the game state to return to 1 after the server closes, so the resets below
			// run after the client has reacted to the disconnect.
			waitUntil(() -> ApplicationManager.getGameState() == 1);
			// as the room screen does when it closes (the tests do not open it)
			ApplicationManager.getPlayerProfile().reset();
			ApplicationManager.getGameSettings().reset();
		}
	}

	/** The game servers on the port the app connects to (5055), once no other process holds it. */
	private static GameServer gameServer() throws Exception {
		// Retries every 100 ms while the port is held. Attempts run for i from 0 to 1200, so after
		// 1201 tries and about 120 s of sleeping the last BindException is rethrown.
		for (int i = 0;; i++) {
			try {
				return new GameServer(5055);
			} catch (BindException e) {
				if (i == 1200) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** The signed-in menu once its game client is in the lobby of the game servers. */
	private MainMenu inLobby() throws Exception {
		return inLobby(account("ann"));
	}

	private MainMenu inLobby(Accounts.Account account) throws Exception {
		// Reuses a server that an earlier step started, for example otherPlayerIn, so both clients
		// share one master.
		if (games == null) {
			games = gameServer();
		}
		player = account;
		// Signs in with 10 coins. The coin-gate test shows that 9 coins opens the subscription
		// dialog while 10 lets play through.
		MainMenu menu = StartApp.signedIn(account, 10);
		waitUntil(() -> menu.playBtn.isEnabled());
		return menu;
	}

	/** Another player's client in the room: it joins the room the lobby lists, else creates it with the quick-play properties. */
	private void otherPlayerIn(String room) throws Exception {
		if (games == null) {
			games = gameServer();
		}
		SessionPeer other = new SessionPeer();
		other.setMasterServerAddress(games.masterAddress());
		other.connectToMaster("app", "v1.0", "bob");
		// The room list is read only once this peer has reached the lobby.
		serviceUntil(other, () -> other.getState() == PeerState.JoinedLobby);
		// The room property "General" is what quick play matches on, and the same key is also
		// passed in the final array given to createRoom.
		HashMap props = new HashMap();
		props.put("room", "General");
		// Calling this twice with one name, as the full-room test does, makes the second client
		// join the first one's room, which then has two players.
		if (other.getRooms().containsKey(room)) {
			other.joinRoom(room, null);
		} else {
			other.createRoom(room, true, true, (byte) 0, props, new String[] { "room" });
		}
		serviceUntil(other, () -> other.getState() == PeerState.Joined);
	}

	/** The screen the menu opened for a result, once it has. */
	private static ShadowActivity.IntentForResult opened(MainMenu menu) throws InterruptedException {
		// peek leaves the intent queued, so waiting does not consume it; the get that follows then
		// removes it.
		waitUntil(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		return shadowOf(menu).getNextStartedActivityForResult();
	}

	private static String shown(int id) {
		// Reads the text of the view with this id inside the dialog that StartApp.dialogWith finds
		// for the same id.
		return ((TextView) StartApp.dialogWith(id).findViewById(id)).getText().toString();
	}

	private static void rename(MainMenu menu, String name) {
		// Edit, type, save, then confirm in the dialog that asks. The confirm button must exist,
		// so this helper only suits names that pass the menu's local checks.
		menu.findViewById(R.id.menuEditBtn).performClick();
		menu.usernameEdit.setText(name);
		menu.findViewById(R.id.menuSaveBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.nameYesBtn).performClick();
	}

	@Test
	public void renameKeepsTheNameTheServerAcceptsAndRefusesATakenOne() throws Exception {
		// Creating bob first makes that name already taken when the second rename asks for it.
		account("bob");
		MainMenu menu = signedIn("ann", 10);
		rename(menu, "annie");
		// The rename is stored only after the server accepts it, so the preference is awaited
		// before the account is checked.
		waitUntil(() -> "annie".equals(menu.prefs.getString("sketchWithFriendName", "")));
		assertEquals("annie", player.username);

		rename(menu, "bob");
		// A refused name replaces the confirm dialog, so the wait ends once the latest dialog no
		// longer holds nameYesBtn.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.nameYesBtn) == null);
		assertEquals("This name is taken. Please choose another one.", shown(R.id.commonDialog_message));
		assertEquals("annie", menu.prefs.getString("sketchWithFriendName", ""));
		assertEquals("annie", menu.usernameEdit.getText().toString());
		assertEquals("annie", player.username);
	}

	/** The subscription dialog that shows, with its title and top message, and the price the billing helper reports. */
	private static void assertSubscriptionDialog(int title, int message) {
		// Idles the main looper so a dialog posted by the click is showing before it is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SubscriptionDialog && dialog.isShowing());
		assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(R.id.subscription_title)).getText().toString());
		assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(R.id.subscription_message_top)).getText().toString());
		assertEquals("$2.99", ((TextView) dialog.findViewById(R.id.price_text)).getText().toString());
		// Dismissing the dialog lets the next click's dialog become the latest one.
		dialog.dismiss();
	}

	@Test
	public void theStoreAndCoinButtonsAndEachCoinGateOpenTheSubscriptionDialog() throws Exception {
		// With 9 coins, every gated action opens the subscription dialog. The store button uses a
		// different title and message from the coin-related gates.
		MainMenu menu = signedIn("ann", 9);
		menu.findViewById(R.id.menuStoreBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_1, R.string.subscription_top_message);
		menu.findViewById(R.id.menuCoinsBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
		menu.privateRoomBtn.performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
		menu.showRoomInvitation("bob invites you", "bob");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.PendingJoinRoomBtn).performClick();
		assertSubscriptionDialog(R.string.subscription_title_2, R.string.subscription_ranoutofcoins_top_message);
		menu.playBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);

		// Raising today's coins to 10 makes play skip the dialog and set quick play's room
		// property to General.
		AppUtils.setCoinsToday(menu, 10);
		ShadowDialog.getLatestDialog().dismiss();
		menu.playBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog));
		assertEquals("General", menu.quickPlayProperties.get("room"));
	}

	@Test
	public void renameRefusesShortAndProfaneNamesWithoutAskingTheServer() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.findViewById(R.id.menuEditBtn).performClick();
		// "al" is refused locally with the Invalid User Name heading.
		menu.usernameEdit.setText("al");
		menu.findViewById(R.id.menuSaveBtn).performClick();
		assertEquals("Invalid User Name", shown(R.id.commonDialog_Heading));

		// The profane name is reverted to ann in the field. No confirm dialog appears, and the
		// account keeps its name.
		menu.usernameEdit.setText("fuck off");
		menu.findViewById(R.id.menuSaveBtn).performClick();
		assertEquals("ann", menu.usernameEdit.getText().toString());
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.nameYesBtn));
		assertEquals("ann", player.username);
	}

	@Test
	public void quickPlayCreatesARoomWhenNoneMatchesAndOpensTheRoomScreen() throws Exception {
		// No other room exists, so quick play creates one whose name starts with General_. It then
		// opens FingerPaint with request code 1.
		MainMenu menu = inLobby();
		menu.playBtn.performClick();
		ShadowActivity.IntentForResult room = opened(menu);
		assertEquals(FingerPaint.class.getName(), room.intent.getComponent().getClassName());
		assertEquals(1, room.requestCode);
		assertTrue(ApplicationManager.getGameSettings().getCurrentRoom().getName().startsWith("General_"));
	}

	@Test
	public void quickPlayJoinsAMatchingRoom() throws Exception {
		// bob creates General_1 first, so quick play joins it and the room then holds two players.
		otherPlayerIn("General_1");
		MainMenu menu = inLobby();
		menu.playBtn.performClick();
		assertEquals(1, opened(menu).requestCode);
		assertEquals("General_1", ApplicationManager.getGameSettings().getCurrentRoom().getName());
		assertEquals(2, ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size());
	}

	@Test
	public void theRoomScreensResultComesBackToTheMenu() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		// Each result comes back under the room screen's request code 1. Result -1
		// (Activity.RESULT_OK) shows the kick warning alert, 503 shows the Profanity Warning
		// dialog, and 501 disables play and shows its progress bar.
		menu.onActivityResult(1, -1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(menu.getString(R.string.KickWarning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		menu.onActivityResult(1, 503, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Profanity Warning!", shown(R.id.commonDialog_Heading));

		// Enabling play first shows that result 501 itself is what disables the button.
		menu.playBtn.setEnabled(true);
		menu.onActivityResult(1, 501, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!menu.playBtn.isEnabled());
		assertEquals(View.VISIBLE, menu.playNowProgress.getVisibility());
	}

	/** The menu's private-room dialog, once the given button is enabled, with the room name typed. */
	private static Dialog privateRoomNamed(MainMenu menu, int button, String name) throws Exception {
		menu.privateRoomBtn.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Waits for the given button to become enabled before the name is typed and returned.
		waitUntil(() -> dialog.findViewById(button).isEnabled());
		((EditText) dialog.findViewById(R.id.prvRoomName)).setText(name);
		return dialog;
	}

	@Test
	public void privateRoomIsCreatedByNameAndOpens() throws Exception {
		MainMenu menu = inLobby();
		Dialog dialog = privateRoomNamed(menu, R.id.prvCreateBtn, "Our Room");
		dialog.findViewById(R.id.prvCreateBtn).performClick();
		assertEquals(1, opened(menu).requestCode);
		// The room name is PRV_ plus the typed name in lower case with spaces as underscores, so
		// "Our Room" becomes "PRV_our_room". The typed form is kept in the private_room
		// preference.
		assertEquals("PRV_our_room", ApplicationManager.getGameSettings().getCurrentRoom().getName());
		assertEquals("Our Room", menu.prefs.getString("private_room", ""));
		assertTrue(menu.privateRoomBtn.isEnabled());
	}

	@Test
	public void privateRoomIsJoinedByName() throws Exception {
		otherPlayerIn("PRV_our_room");
		MainMenu menu = inLobby();
		Dialog dialog = privateRoomNamed(menu, R.id.prvJoinBtn, "Our Room");
		dialog.findViewById(R.id.prvJoinBtn).performClick();
		assertEquals(1, opened(menu).requestCode);
		assertEquals("PRV_our_room", ApplicationManager.getGameSettings().getCurrentRoom().getName());
		assertEquals(2, ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size());
	}

	@Test
	public void privateRoomIsJoinedByANameWithAnIOnATurkishDevice() throws Exception {
		otherPlayerIn("PRV_iris");
		MainMenu menu = inLobby();
		// Under a Turkish default locale, String.toLowerCase turns "I" into a dotless ı, yet the
		// join must still reach PRV_iris. The finally block restores the locale so other tests are
		// unaffected.
		Dialog dialog = privateRoomNamed(menu, R.id.prvJoinBtn, "Iris");
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			dialog.findViewById(R.id.prvJoinBtn).performClick();
		} finally {
			Locale.setDefault(locale);
		}
		// This test does not call opened, so it waits for the client to report Joined before
		// counting players.
		waitUntil(() -> ApplicationManager.getGameSettings().getState() == PeerState.Joined);
		assertEquals(2, ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size());
	}

	@Test
	public void privateRoomNamesAreFilteredAndAProfaneOneIsReported() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.privateRoomBtn.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.prvRoomName);
		// "Our Room" is accepted in the other tests, so it is the "!" that makes the field reject
		// the whole input, leaving it empty.
		name.setText("our room!");
		assertEquals("", name.getText().toString());
		name.setText("fuck");
		// Creating with a profane name clears the field and reports the word for the player's
		// account, while the dialog stays open.
		dialog.findViewById(R.id.prvCreateBtn).performClick();
		assertEquals("", name.getText().toString());
		waitUntil(() -> player.reportedWords.contains("fuck"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aFullRoomOffersTheRoomListFullestFirstAndJoinsThePickedRoom() throws Exception {
		// General_1 gets one other player and General_2 gets two, so General_2 is listed first as
		// the fuller room.
		otherPlayerIn("General_1");
		otherPlayerIn("General_2");
		otherPlayerIn("General_2");
		MainMenu menu = inLobby();
		// A limit of 1 makes quick play treat both rooms as full and show the room list instead.
		menu.prefs.edit().putInt("max_roomusers", 1).commit();
		menu.playBtn.performClick();
		// the main thread runs what the client posts at once, as a device's does: the retry of quick
		// play that the full room posts comes while the client is still leaving the room
		long end = System.currentTimeMillis() + 10000;
		// Idles repeatedly for up to 10 s, because the list's adapter is set only after posted
		// work runs.
		while (menu.roomList.getAdapter() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, menu.roomList.getAdapter().getCount());
		assertEquals("General_2", menu.roomList.getAdapter().getItem(0));
		assertEquals("General_1", menu.roomList.getAdapter().getItem(1));

		// The limit is raised back to 8 so the picked room can be joined. The click waits for the
		// lobby because the client is still leaving the full room.
		menu.prefs.edit().putInt("max_roomusers", 8).commit();
		waitUntil(() -> ApplicationManager.getGameSettings().getState() == PeerState.JoinedLobby);
		// Position 0 is General_2, the fuller room.
		menu.roomList.performItemClick(null, 0, 0);
		assertEquals(1, opened(menu).requestCode);
		waitUntil(() -> ApplicationManager.getGameSettings().getState() == PeerState.Joined);
		assertEquals("General_2", ApplicationManager.getGameSettings().getCurrentRoom().getName());
	}

	@Test
	public void settingsStoreTheTogglesAndOfferTwitterSignIn() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.settingBtn.performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// Each click toggles and stores its value, so sound and clue both become true and a second
		// clue click stores false. AvatarBtn is expected to stay disabled here.
		settings.findViewById(R.id.SoundBtn).performClick();
		settings.findViewById(R.id.clueBtn).performClick();
		assertTrue(menu.prefs.getBoolean("soundOnOff", false));
		assertTrue(menu.prefs.getBoolean("clueOnOff", false));
		assertTrue(!settings.findViewById(R.id.AvatarBtn).isEnabled());
		settings.findViewById(R.id.clueBtn).performClick();
		assertTrue(!menu.prefs.getBoolean("clueOnOff", true));

		settings.findViewById(R.id.twitterSignInbtn).performClick();
		// The settings button stays enabled while the Twitter sign-in dialog is being opened.
		assertTrue(menu.settingBtn.isEnabled());
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
	}

	@Test
	public void rulesDialogOpensAndCloses() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.findViewById(R.id.menuRulesBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog rules = ShadowDialog.getLatestDialog();
		rules.findViewById(R.id.rulesCloseBtn).performClick();
		assertTrue(!rules.isShowing());
	}

	@Test
	public void quitAfterConfirmingLeavesTheGameServers() throws Exception {
		MainMenu menu = inLobby();
		// Back asks for confirmation, and the positive button quits.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the game client's thread handles the disconnect once the menu has closed, as the user sees it
		synchronized (ApplicationManager.class) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(menu.isFinishing());
		waitUntil(() -> ApplicationManager.getGameSettings().getState() == PeerState.Disconnected);
	}

	@Test
	public void losingTheGameServersShowsTheConnectionErrorAndReconnects() throws Exception {
		MainMenu menu = inLobby();
		// Closing the server under a connected menu raises the Connection Error alert and disables
		// play. A new server on the same port lets the menu reconnect and enable play again.
		games.close();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Connection Error!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertTrue(!menu.playBtn.isEnabled());
		games = gameServer();
		waitUntil(() -> menu.playBtn.isEnabled());
	}

	@Test
	public void onlineCountShowsThePlayersOfTheLobbysStatistics() throws Exception {
		otherPlayerIn("General_1");
		MainMenu menu = inLobby();
		// bob and ann together make two players in the lobby's statistics.
		waitUntil(() -> "2 Players Online".equals(menu.onlinePlayerCount.getText().toString()));
	}

	@Test
	public void aBlacklistedAccountIsShownTheBanAndLeaves() throws Exception {
		Accounts.Account banned = account("ann");
		// A blacklisted status, together with PendingBlackListCall set to 1 before sign-in, makes
		// the menu show the ban dialog; cancelling that dialog finishes the menu.
		banned.status = "blacklisted";
		AppUtils.putPrefInt(RuntimeEnvironment.getApplication(), "PendingBlackListCall", 1);
		MainMenu menu = inLobby(banned);
		waitUntil(() -> StartApp.dialogWith(R.id.BlackListAlertTitle) != null);
		assertEquals("You've been banned!", shown(R.id.BlackListAlertTitle));
		StartApp.dialogWith(R.id.BlackListAlertTitle).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void modeButtonsOpenTheirScreensAndAreEnabledAgainOnReturn() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		// These are parallel arrays. Each button's click disables it and starts its screen for a
		// result, and receiving RESULT_CANCELED enables it again.
		View[] buttons = { menu.meVsBotBtn, menu.leaderBtn, menu.artistryBtn };
		Class[] screens = { MeVsBot.class, LeaderBoard.class, ArtistryMode.class };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			assertTrue(!buttons[i].isEnabled());
			ShadowActivity.IntentForResult screen = shadowOf(menu).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), screen.intent.getComponent().getClassName());
			shadowOf(menu).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
			assertTrue(buttons[i].isEnabled());
		}
	}

	@Test
	public void theFirstOpenDownloadsAndExtractsTheServersNewerWordDatabase() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		// currentdbversion defaults to 1 and reaches 2 after the download. The extracted file must
		// match the bundled asset byte for byte, and the zip must be removed.
		waitUntil(() -> menu.prefs.getInt("currentdbversion", 1) == 2);
		File db = new File(menu.getFilesDir(), "sketchworddata.db");
		assertArrayEquals(menu.getAssets().open("sketchworddata.db").readAllBytes(), Files.readAllBytes(db.toPath()));
		assertTrue(!new File(menu.getFilesDir(), "sketchworddata.zip").exists());
	}

	@Test
	public void aWordDatabaseZipWithoutFolderEntriesExtractsIntoItsFolders() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File zip = new File(dir, "words.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Only a file entry is written, with no entry for the words/ folder, so extract has to
			// create the parent folder itself.
			out.putNextEntry(new ZipEntry("words/sketchworddata.db"));
			out.write(new byte[] { 1, 2, 3 });
		}
		ZipExtractor extractor = new ZipExtractor(zip.getPath(), dir + "/");
		extractor.extract();
		assertTrue(extractor.isSuccess());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "words/sketchworddata.db").toPath()));
	}

	@Test
	public void aWordDatabaseDownloadCutShortStaysTheVersionToLoad() throws Exception {
		// Random(1) gives the same 4096 bytes on every run. Random data barely compresses, so
		// keeping only the first 2000 bytes of the zip cuts the entry short.
		byte[] words = new byte[4096];
		new Random(1).nextBytes(words);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("sketchworddata.db"));
			out.write(words);
		}
		StartApp.App.api.file("/cut.zip", Arrays.copyOf(zip.toByteArray(), 2000));
		// Setting DownloadDbUrl before sign-in points the menu's download at the cut file.
		AppUtils.putPrefString(RuntimeEnvironment.getApplication(), "DownloadDbUrl", StartApp.App.api.url() + "cut.zip");
		MainMenu menu = signedIn("ann", 10);
		// downloads run one after another: this runs once the menu's has ended
		CountDownLatch ended = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
		// Waits at most 30 s. The cut download must leave currentdbversion at its default of 1.
		assertTrue(ended.await(30, TimeUnit.SECONDS));
		assertEquals(1, menu.prefs.getInt("currentdbversion", 1));
	}

	@Test
	public void leaderboardRanksTheReportedScoresWithThePlayersOwnEntry() throws Exception {
		// Leaderboard.scores is static, so it is cleared to keep scores from other tests out of
		// the ranking.
		Leaderboard.scores.clear();
		Accounts.Account bob = account("bob"), cid = account("cid"), dan = account("dan");
		MainMenu menu = signedIn("ann", 10);
		// bob posts 50 and then 10, so his row sums to 60 with 2 wins and ranks first; dan's 40 is
		// second, ann's 30 third and cid's 20 fourth.
		post("method=setleaderboard&uuid=" + player.uuid + "&score=30&won=0");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=50&won=1");
		post("method=setleaderboard&uuid=" + cid.uuid + "&score=20&won=0");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=10&won=1");
		post("method=setleaderboard&uuid=" + dan.uuid + "&score=40&won=1");
		LeaderBoard board = leaderboardFromTheMenu(menu);
		ListView list = (ListView) board.findViewById(R.id.lbList);
		String[][] rows = { { "", "bob", "60", "2" }, { "", "dan", "40", "1" }, { "", "ann", "30", "0" }, { "4", "cid", "20", "0" } };
		int[] medals = { R.drawable.icon_medal_gold, R.drawable.icon_medal_silver, R.drawable.icon_medal_bronze };
		// All four period tabs are expected to show the same four rows.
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
				// The top three rows show gold, silver and bronze medals with empty rank text. The
				// fourth shows "4" and has no drawable, which is compared as 0.
				assertEquals(i < 3 ? medals[i] : 0, medal == null ? 0 : shadowOf(medal).getCreatedFromResId());
			}
			// ann's own entry shows rank 3 and score 30, and lbNoScore is hidden because she has a
			// score.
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

	@Test
	public void leaderboardOfAnUnreachableServerShowsNoDataAndClosesItsProgress() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		// Nothing answers at port 1 on localhost, so the leaderboard request fails. The wait ends
		// once the progress dialog field is cleared.
		AppUtils.putPrefString(menu, "Api_Url", "http://127.0.0.1:1/");
		menu.leaderBtn.performClick();
		// The shadow only records the started intent, so the LeaderBoard activity is built from
		// that intent.
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		waitUntil(() -> board.progressDialog == null);
		assertEquals(View.VISIBLE, board.findViewById(R.id.lbNoData).getVisibility());
	}

	private static LeaderBoard leaderboardFromTheMenu(MainMenu menu) throws Exception {
		menu.leaderBtn.performClick();
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		waitUntil(() -> ((ListView) board.findViewById(R.id.lbList)).getAdapter() != null);
		return board;
	}

	@Test
	public void twitterSignInFromTheSettingsKeepsTheTokenAndADeniedOneFails() throws Exception {
		MainMenu menu = signedIn("ann", 10);
		menu.settingBtn.performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.TwitterBtnLayout).getVisibility());
		settings.findViewById(R.id.twitterSignInbtn).performClick();
		// A denied sign-in shows the login-failed toast and stores no access token. A granted one
		// stores the token, after which the settings hide the Twitter sign-in row.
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
		// With no Facebook user signed in, the login leaves no access token. With fb-ann signed
		// in, the details reach the server, and both fbid and FbUID become fb-ann.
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
