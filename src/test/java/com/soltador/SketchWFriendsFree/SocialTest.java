/*
 * Drives the app's social features under Robolectric: signing in to Facebook, the friends grid and
 * its scores, app-request invitations, joining a friend's private room from a pending request, and
 * sharing drawings to Facebook and Twitter from a room game and from solo mode. Accounts and
 * scores are set up through the web API with account() and post(). Facebook users, their
 * friendships, requests and posts are set up through the Facebook class, and a second player, bob,
 * through a SessionPeer against a GameServer. Waits poll with waitUntil, or with serviceUntil,
 * which also services bob's client so his events reach the app. Tests that open game servers keep
 * them in games so that signOut closes them.
 */
package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.lobby.session.PeerState;
import app.lobby.session.SessionPeer;

import com.facebook.AccessToken;
import com.soltador.StartApp;
import com.soltador.registration.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Facebook;
import standin.GameServer;
import standin.Twitter;

/** Facebook and Twitter from the start: sign-in, friends, invitations and sharing, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SocialTest {
	/**
	 * Null unless the test opens game servers; JUnit makes a new instance for each test, so one
	 * test's servers never show up in the next test's field.
	 */
	private GameServer games;
	/** Another player, on another device: a plain client of the game servers. */
	private final SessionPeer bob = new SessionPeer();

	/**
	 * Runs after every test, failed ones included: the Facebook user and the SDK's current access
	 * token are both static, so clearing them lets the next test start signed out.
	 */
	@After
	public void signOut() throws Exception {
		Facebook.signedIn = null;
		AccessToken.setCurrentAccessToken(null);
		// the servers close before bob leaves, so that the app's room screen does not start a round for one player
		// while its connection goes
		if (games != null) {
			games.close();
			// Blocks until the app's client reports Disconnected, so the servers are gone before
			// bob's disconnect below.
			waitUntil(() -> ApplicationManager.getGameSettings().getState() == PeerState.Disconnected);
		}
		bob.disconnect();
	}

	/**
	 * The game client is one per process, in the state the earlier tests left it: once disconnected it connects
	 * again to these servers, as the menu has it do after a lost connection, and the menu waits in the lobby.
	 */
	private static void inLobby() throws Exception {
		// Polls up to 200 times, 50 ms apart; each poll that finds the client disconnected asks it
		// to reconnect, and the wait ends once the game state reads 2, the lobby state named
		// above.
		waitUntil(() -> {
			if (ApplicationManager.getGameSettings().getState() == PeerState.Disconnected) {
				ApplicationManager.getGameSettings().reconnect();
			}
			return ApplicationManager.getGameState() == 2;
		});
	}

	/** The main menu of an account that signs in to Facebook, as the given user, from the friends dialog. */
	private static MainMenu signedInToFacebook(Accounts.Account player, Facebook.User user) throws Exception {
		// Opens the main menu for the saved account with 10 coins for today, then signs in from
		// the friends dialog and waits until the app has sent the Facebook details to the server.
		return StartApp.signInToFacebook(StartApp.signedIn(player, 10), user);
	}

	/** The friends dialog's grid, once it shows the given number of friends, ranked by their scores. */
	private static GridView friends(MainMenu menu, int count, String topScore) throws Exception {
		menu.facebookFriendBtn.performClick();
		GridView grid = menu.fbFriendsGrid;
		// Matching the top row's score as well as the row count keeps the wait going until the
		// ranked scores are shown, not just until the rows exist.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && topScore.equals(text(grid, 0, R.id.friendscore)));
		return grid;
	}

	private static String text(GridView grid, int row, int id) {
		// Inflates a fresh row view, with no view to reuse, and reads the text of the child with
		// the given id.
		return ((TextView) grid.getAdapter().getView(row, null, grid).findViewById(id)).getText().toString();
	}

	/** Bob opens the private room "Bob Room" and draws the word in it; the player joins from the private room dialog. */
	private FingerPaint intoBobsRoom(MainMenu menu, String word) throws Exception {
		// Bob connects to the same master the app uses and waits for the lobby before creating the
		// room.
		bob.setMasterServerAddress(games.masterAddress());
		bob.connectToMaster("app", "v1.0", "bob");
		StartApp.serviceUntil(bob, () -> bob.getState() == PeerState.JoinedLobby);
		// The room is listed as PRV_bob_room; the player reaches it below by typing Bob Room.
		bob.createRoom("PRV_bob_room", true, true, (byte) 0, null, new String[] { "room" });
		// The join is only tried once the app's room list holds the room; bob is serviced
		// meanwhile so his room reaches the servers.
		StartApp.serviceUntil(bob, () -> ApplicationManager.getGameSettings().getRooms().containsKey("PRV_bob_room"));
		menu.privateRoomBtn.performClick();
		((EditText) menu.privateRoomDialog.findViewById(R.id.prvRoomName)).setText("Bob Room");
		menu.prvJoinBtn.performClick();
		StartApp.serviceUntil(bob, () -> shadowOf(menu).peekNextStartedActivity() != null);
		// Robolectric records started activities without creating them, so the room screen is
		// built from the intent the menu started.
		FingerPaint room = Robolectric.buildActivity(FingerPaint.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		HashMap keyword = new HashMap();
		// The event with code 30 carries a JSON string with the word and the player's current turn
		// as roundNo; the wait below ends once the app has taken the word as its keyword.
		keyword.put("data", new JSONObject().put("keyWord", word).put("roundNo", ApplicationManager.getPlayerProfile().getTurn()).toString());
		bob.raiseEvent((byte) 30, keyword, true, (byte) 0);
		StartApp.serviceUntil(bob, () -> word.equals(ApplicationManager.getKeyword()));
		return room;
	}

	/** The solo drawing mode from the main menu, with its first word picked and a stroke drawn. */
	private static ArtistryMode soloDrawing(MainMenu menu) {
		menu.artistryBtn.performClick();
		// Built from the menu's started intent, as in intoBobsRoom.
		ArtistryMode solo = Robolectric.buildActivity(ArtistryMode.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		solo.wordDialog.findViewById(R.id.Artwordbtn1).performClick();
		// One stroke from (10,10) to (60,40): down at now, a move 10 ms later and up at 20 ms, all
		// with now as the down time, so there is a drawing to share.
		long now = SystemClock.uptimeMillis();
		solo.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		solo.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		solo.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, 40, 0));
		return solo;
	}

	/** The solo mode's share popup with its prefilled comment; the button with the given id is tapped. */
	private static String share(ArtistryMode solo, int button) {
		solo.findViewById(R.id.ArtSocialBtn).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Read before the tap, while the popup is still open, so tests can compare it with what
		// gets posted.
		String comment = ((EditText) popup.findViewById(R.id.Artcomments)).getText().toString();
		popup.findViewById(button).performClick();
		return comment;
	}

	@Test
	public void facebookSignInFromTheSignInScreenRegistersAndOpensTheMainMenu() throws Exception {
		StartApp.whatsNewSeen();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = StartApp.waitFor(login, R.id.loginfbBtn);
		// No Facebook user is set yet, so this first tap yields no token and starts no activity.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Once a user is set, the same button signs in, registers the account and starts the main
		// menu; the newest account in the list holds the Facebook id.
		Facebook.signedIn = Facebook.user("fb-ann-signin", "Ann");
		button.performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("fb-ann-signin", Accounts.accounts.get(Accounts.accounts.size() - 1).fbid);
	}

	@Test
	public void friendsDialogListsTheFriendsWithTheirScoresAndMarksThePlayersOwnRow() throws Exception {
		// Ann has two friends: Bob, whose account has 50 points and one win, and Cy, who has no
		// account; the player's own account has 30.
		Facebook.User ann = Facebook.user("fb-ann-friends", "Ann");
		Facebook.befriend(ann, Facebook.user("fb-bob-friends", "Bob"));
		Facebook.befriend(ann, Facebook.user("fb-cy-friends", "Cy"));
		Accounts.Account bob = account("bob");
		bob.fbid = "fb-bob-friends";
		Accounts.Account player = account("ann");
		post("method=setleaderboard&uuid=" + bob.uuid + "&score=50&won=1");
		post("method=setleaderboard&uuid=" + player.uuid + "&score=30&won=0");
		MainMenu menu = signedInToFacebook(player, ann);

		// Three rows ranked by score: Bob with 50, the player's row under her account name ann
		// rather than the Facebook name, then Cy with 0.
		GridView grid = friends(menu, 3, "50");
		assertEquals("Bob", text(grid, 0, R.id.friendname));
		assertEquals("ann", text(grid, 1, R.id.friendname));
		assertEquals("30", text(grid, 1, R.id.friendscore));
		assertEquals("Cy", text(grid, 2, R.id.friendname));
		assertEquals("0", text(grid, 2, R.id.friendscore));
		// The player's own row shows its score in black, a friend's row in white.
		assertEquals(Color.BLACK, ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.friendscore)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.friendscore)).getCurrentTextColor());
	}

	@Test
	public void afterAFacebookLoginTheAvatarSwitchShowsTheUsersPictureOnTheMenu() throws Exception {
		MainMenu menu = signedInToFacebook(account("ann"), Facebook.user("fb-ann-avatar", "Ann"));
		assertTrue(menu.prefs.getBoolean("isFbLogin", false));
		menu.settingBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.AvatarBtn).performClick();
		// The wait ends once the menu image is a bitmap whose top-left pixel is blue.
		waitUntil(() -> menu.userImg.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) menu.userImg.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE);
	}

	@Test
	public void inviteDialogSendsTheFriendAnAppRequest() throws Exception {
		Facebook.User ann = Facebook.user("fb-ann-invite", "Ann");
		Facebook.User cy = Facebook.user("fb-cy-invite", "Cy");
		Facebook.befriend(ann, cy);
		Accounts.Account player = account("ann");
		// Only the player has a score, so she ranks first with 30 and Cy second.
		post("method=setleaderboard&uuid=" + player.uuid + "&score=30&won=0");
		MainMenu menu = signedInToFacebook(player, ann);
		GridView grid = friends(menu, 2, "30");
		assertEquals("Cy", text(grid, 1, R.id.friendname));

		// Each row's hiddenButton opens the invite dialog for that friend.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.hiddenButton).performClick();
		Dialog invite = ShadowDialog.getLatestDialog();
		((EditText) invite.findViewById(R.id.inviteMessage)).setText("Come and draw with me");
		invite.findViewById(R.id.inviteSendBtn).performClick();
		// Sending closes the dialog and leaves exactly one request at Cy, from Ann, with the typed
		// message.
		assertFalse(invite.isShowing());
		assertEquals(1, cy.requests.size());
		assertEquals(ann, cy.requests.get(0).from);
		assertEquals("Come and draw with me", cy.requests.get(0).fields.get("message"));
	}

	@Test
	public void roomInvitationJoinsTheFriendsPrivateRoomAndDeletesTheRequest() throws Exception {
		// Port 5055 is where the app's settings look for the master.
		games = new GameServer(5055);
		Facebook.User ann = Facebook.user("fb-ann-invited", "Ann");
		// Bob's pending request names his room, Bob Room, in its data field.
		Facebook.request(Facebook.user("fb-bob-inviting", "Bob"), ann, Map.of("message", "Come and draw", "data", "Bob Room"));
		Accounts.Account player = account("ann");
		signedInToFacebook(player, ann);
		bob.setMasterServerAddress(games.masterAddress());
		bob.connectToMaster("app", "v1.0", "bob");
		StartApp.serviceUntil(bob, () -> bob.getState() == PeerState.JoinedLobby);
		bob.createRoom("PRV_bob_room", true, true, (byte) 0, null, new String[] { "room" });

		// The popup is looked for on this second menu, among all shown dialogs, since the menu
		// shows several at start.
		MainMenu menu = StartApp.signedIn(player, 10);
		inLobby();
		StartApp.serviceUntil(bob, () -> StartApp.dialogWith(R.id.PendingText) != null);
		Dialog popup = StartApp.dialogWith(R.id.PendingText);
		// Compared through Html.fromHtml, so markup in the dialog's text does not change the
		// outcome; the wording is the app's own.
		assertEquals(Html.fromHtml("Your Have a pending request from Bob to join their private room : Bob Room").toString(),
				((TextView) popup.findViewById(R.id.PendingText)).getText().toString());
		// Showing the popup deletes the request from Facebook.
		waitUntil(() -> ann.requests.isEmpty());

		StartApp.serviceUntil(bob, () -> ApplicationManager.getGameSettings().getRooms().containsKey("PRV_bob_room"));
		popup.findViewById(R.id.PendingJoinRoomBtn).performClick();
		StartApp.serviceUntil(bob, () -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(FingerPaint.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("PRV_bob_room", ApplicationManager.getGameSettings().getCurrentRoom().getName());
		// Bob and the player.
		assertEquals(2, ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size());
	}

	@Test
	public void roomGameTweetsTheDrawingOnceSignedInToTwitter() throws Exception {
		games = new GameServer(5055);
		MainMenu menu = StartApp.signedIn(account("ann"), 10);
		inLobby();
		menu.settingBtn.performClick();
		// Twitter sign-in from the settings dialog, answered with the Authorize link.
		ShadowDialog.getLatestDialog().findViewById(R.id.twitterSignInbtn).performClick();
		StartApp.answerTwitterSignIn(true);
		FingerPaint room = intoBobsRoom(menu, "apple");
		assertEquals(View.VISIBLE, room.findViewById(R.id.sharingLayout).getVisibility());

		// Twitter's lists are static and keep earlier tests' tweets, so the new tweet is looked up
		// at the old size.
		int tweets = Twitter.statuses.size();
		room.findViewById(R.id.tweetClientShareBtn).performClick();
		waitUntil(() -> Twitter.statuses.size() > tweets);
		assertEquals("I just guessed this @SketchWFriends doodle!  #apple", Twitter.statuses.get(tweets));
		assertFalse(Twitter.pictures.get(tweets).isEmpty());

		// Without a Facebook login this button only shows a toast.
		room.findViewById(R.id.FbClientShareBtn).performClick();
		assertEquals("You can share this only when you login with Facebook from the main screen.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roomGamePostsTheDrawingToFacebookOnceSignedIn() throws Exception {
		games = new GameServer(5055);
		Facebook.User ann = Facebook.user("fb-ann-room", "Ann");
		MainMenu menu = signedInToFacebook(account("ann"), ann);
		inLobby();
		FingerPaint room = intoBobsRoom(menu, "apple");

		room.findViewById(R.id.FbClientShareBtn).performClick();
		waitUntil(() -> !ann.posts.isEmpty());
		// The post carries the word, the guess action and the image data.
		assertEquals("apple", ann.posts.get(0).get("word"));
		assertEquals("guess", ann.posts.get(0).get("fbaction"));
		assertFalse(ann.posts.get(0).get("imageData").isEmpty());

		// Without a Twitter sign-in this button only shows a toast.
		room.findViewById(R.id.tweetClientShareBtn).performClick();
		assertEquals("You can share this only when you login with Twitter from the Settings menu on the main screen.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soloModeTweetsTheDrawingAfterSigningInToTwitter() throws Exception {
		ArtistryMode solo = soloDrawing(StartApp.signedIn(account("ann"), 10));
		int tweets = Twitter.statuses.size();
		// Tapping Twitter in the popup starts the Twitter sign-in; once it is authorized, the
		// tweet goes out with the prefilled comment as its text and the drawing as its picture.
		String comment = share(solo, R.id.ArtTwitterBtn);
		StartApp.answerTwitterSignIn(true);
		waitUntil(() -> Twitter.statuses.size() > tweets);
		assertEquals(comment, Twitter.statuses.get(tweets));
		assertFalse(Twitter.pictures.get(tweets).isEmpty());
	}

	@Test
	public void soloModePostsTheDrawingToFacebookAfterSigningIn() throws Exception {
		Facebook.User ann = Facebook.user("fb-ann-solo", "Ann");
		ArtistryMode solo = soloDrawing(StartApp.signedIn(account("ann"), 10));
		Facebook.signedIn = ann;
		// The first tap only signs in: a token is set and nothing is posted.
		share(solo, R.id.ArtFacebookbtn);
		assertNotNull(AccessToken.getCurrentAccessToken());
		assertTrue(ann.posts.isEmpty());

		// The second tap, now signed in, posts the comment as the caption, with the picture.
		String comment = share(solo, R.id.ArtFacebookbtn);
		waitUntil(() -> !ann.posts.isEmpty());
		assertEquals(comment, ann.posts.get(0).get("caption"));
		assertFalse(ann.posts.get(0).get("picture").isEmpty());
	}
}
