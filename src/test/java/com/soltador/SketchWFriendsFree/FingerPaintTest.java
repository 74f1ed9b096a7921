package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.assertWhollyShown;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.lobby.session.PeerState;
import app.lobby.session.SessionPeer;
import app.net.udp.ChannelTable;

import com.facebook.AccessToken;
import com.soltador.StartApp;
import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;
import com.soltador.game.PhotonGameClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;
import standin.Drawings;
import standin.Facebook;
import standin.GameServer;

/**
 * The room game from the start: the signed-in player ("ann") in a room of the game servers' stand-in with
 * other players, each a client of the app's own SessionPeer that plays its part of the game by the room's
 * events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class FingerPaintTest {
	private GameServer server;
	private Accounts.Account player;
	private MainMenu menu;
	private FingerPaint paint;
	private final List<Peer> peers = new ArrayList<>();

	/** Another player: serviced on its own thread, it keeps the game events it receives. */
	static class Peer extends SessionPeer {
		/**
		 * Appended on the peer's service thread and read from the test thread, so the list is
		 * copy-on-write: a reader iterates a snapshot and never sees a half-made change.
		 */
		final List<ChannelTable> events = new CopyOnWriteArrayList<>();
		private volatile boolean running = true;

		Peer(String server, String name) {
			setMasterServerAddress(server);
			connectToMaster("app", "v1.0", name);
			// One thread per peer calls service() every 10 ms. Each call holds the peer's lock,
			// and so do the test thread's calls on the peer, so the two never overlap.
			Thread thread = new Thread(() -> {
				while (running) {
					synchronized (this) {
						service();
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			// Daemon, so a peer left running by a failed test does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void onServerEvent(ChannelTable event) {
			super.onServerEvent(event);
			events.add(event);
			// The answer is sent only while this peer is itself in the room.
			if (event.code == -1 && getState() == PeerState.Joined) {
				// everyone tells a newcomer who they are
				send(22, "{userName:'" + getLocalPlayer().getName() + "',userId:" + actor()
						+ ",score:0,isWon:0,isPlaying:false,device:1,avatarURL:'',ver:'and_mob_v3.1'}");
			}
		}

		int actor() {
			return getLocalPlayer().getActorNumber();
		}

		/**
		 * Synchronized for the same reason as the service loop: raiseEvent runs on the test thread
		 * while service() may be running on the peer's own.
		 */
		synchronized void send(int code, String json) {
			HashMap data = new HashMap();
			// The JSON text goes under the "data" key, the same shape all() reads back from the
			// events other players send.
			data.put("data", json);
			raiseEvent((byte) code, data, true, (byte) 0);
		}

		private List<JSONObject> all(int code) {
			List<JSONObject> all = new ArrayList<>();
			for (ChannelTable event : events) {
				if (event.code == code) {
					try {
						// A parse failure becomes an AssertionError, so a malformed event fails
						// the test instead of being skipped.
						all.add(new JSONObject((String) ((HashMap) event.parameters.get((byte) -11)).get("data")));
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			}
			return all;
		}

		/** The data of the last game event of the code that reached this player, or null. */
		JSONObject last(int code) {
			// Events are kept in arrival order, so the last element is the latest. Where an
			// earlier event of the code may exist, callers compare count() before and after.
			List<JSONObject> all = all(code);
			return all.isEmpty() ? null : all.get(all.size() - 1);
		}

		int count(int code) {
			return all(code).size();
		}

		/** The messages of the chat events that reached this player. */
		List<String> messages() {
			List<String> messages = new ArrayList<>();
			for (JSONObject message : all(20)) {
				messages.add(message.optString("message"));
			}
			return messages;
		}

		void close() {
			// The flag stops the loop at its next check. disconnect() waits for the lock, so it
			// never runs in the middle of service().
			running = false;
			synchronized (this) {
				disconnect();
			}
		}
	}

	@Before
	public void newProcess() {
		// the app's game client, its thread and the room state are static: a test starts with them as a new
		// process does
		ApplicationManager.getGameSettings().reset();
		// The old client is reset and then replaced, so no test uses the previous test's client.
		ApplicationManager.gameSettings = new PhotonGameClient();
		MainMenu.gameThread = null;
		ApplicationManager.setGameState(1);
		ApplicationManager.clearActivities();
		if (ApplicationManager.getPlayerProfile() != null) {
			ApplicationManager.getPlayerProfile().reset();
		}
	}

	@After
	public void stop() throws Exception {
		// Null when a test failed before its room screen opened.
		if (paint != null) {
			paint.stopTimer();
			paint.endRound();
		}
		// the servers close before the other players leave, and the app hears of the lost connection, and its screen
		// of it, before the next test starts: the state is set and the screen's updates posted under the lock of
		// ApplicationManager.onConnectionLost
		server.close();
		waitUntil(() -> ApplicationManager.getGameState() == 1);
		synchronized (ApplicationManager.class) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Peer peer : peers) {
			peer.close();
		}
		ApplicationManager.getGameSettings().reset();
		// Sign-in state is static too. It is cleared so the next test's start() signs in anew.
		Facebook.signedIn = null;
		AccessToken.setCurrentAccessToken(null);
	}

	/** The signed-in player's main menu, connected to the lobby. */
	private void start() throws Exception {
		server = new GameServer(5055);
		player = account("ann");
		menu = StartApp.signedIn(player, 30);
		// Quick play is clicked only once this holds. An earlier click could come ahead of the
		// lobby connection.
		waitUntil(() -> ApplicationManager.getGameState() == 2 && menu.playBtn.isEnabled());
	}

	/** Quick play from the menu, then the room screen it opens. */
	private void quickPlay() throws Exception {
		menu.playBtn.performClick();
		openRoom();
	}

	/** The room screen the menu opens once it is in the room. */
	private void openRoom() throws Exception {
		waitUntil(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		// Robolectric does not start the room screen by itself. It is built from the very intent
		// the menu started, so it gets the menu's extras.
		paint = Robolectric.buildActivity(FingerPaint.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
	}

	private static HashMap general() {
		HashMap props = new HashMap();
		props.put("room", "General");
		return props;
	}

	/** Another player, in the lobby. */
	private Peer peer(String name) throws Exception {
		Peer peer = new Peer(server.masterAddress(), name);
		peers.add(peer);
		waitUntil(() -> peer.getState() == PeerState.JoinedLobby);
		return peer;
	}

	/** Another player, in the general room that quick play joins or makes. */
	private Peer join(String name) throws Exception {
		Peer peer = peer(name);
		synchronized (peer) {
			peer.joinRandomRoom(general(), (byte) 0);
		}
		waitUntil(() -> peer.getState() == PeerState.Joined);
		return peer;
	}

	/** Another player, who makes a room of the general category with the given name. */
	private Peer host(String name, String room) throws Exception {
		Peer peer = peer(name);
		synchronized (peer) {
			peer.createRoom(room, true, true, (byte) 0, general(), new String[] { "room" });
		}
		waitUntil(() -> peer.getState() == PeerState.Joined);
		return peer;
	}

	/** The peer's drawing round started the given milliseconds ago; then the app's screen shows it. */
	private void drawsRound(Peer peer, int round, int elapsed) throws Exception {
		peer.send(23, "{elapsedTime:" + elapsed + ",roundNo:" + round + ",gameId:'g',user:{userName:'" + peer.getLocalPlayer().getName()
				+ "',userId:" + peer.actor() + ",score:0,isWon:0,isPlaying:true,device:1,avatarURL:''}}");
		// The round counter changing is the sign that the round start reached the screen. It reads
		// "round/10", e.g. "3/10".
		waitUntil(() -> paint.roundCountText.getText().toString().equals(round + "/10"));
	}

	/** The app's own actor number in its room. */
	private static int ann() {
		// Element 0 of the profile's players is taken to be the app's own player.
		return ApplicationManager.getPlayerProfile().getPlayers().get(0).position;
	}

	/** bob makes the room and draws the given round, then passes the turn: the app's player has three words to choose from. */
	private Peer turnPassedToAnn(int round) throws Exception {
		start();
		Peer bob = host("bob", "General_bob");
		quickPlay();
		drawsRound(bob, round, 0);
		// Event 24 with ann's actor number passes the turn to her, and her word dialog then opens.
		bob.send(24, "{userId:" + ann() + "}");
		waitUntil(() -> paint.timerDialog != null && paint.timerDialog.isShowing());
		return bob;
	}

	/** The app's player chooses the first of the three words. */
	private String chooseWord() throws Exception {
		waitUntil(() -> paint.timerDialog != null && paint.timerDialog.isShowing());
		String word = wordButton(R.id.wordbtn1).getText().toString();
		wordButton(R.id.wordbtn1).performClick();
		return word;
	}

	/** A stroke of the finger on the drawing view, then what reaches the peer. */
	private JSONObject draw(Peer peer, int x1, int y1, int x2, int y2) throws Exception {
		int before = peer.count(21);
		CustomPaintView view = paint.paintView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Four moves at quarter steps: from 20,20 to 100,60 they are 40,30, 60,40, 80,50 and
		// 100,60. With the down and up points, a pencil stroke carries six points.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
		// Waits on the count rising, not on last(21) being set, because earlier strokes may
		// already have left one.
		waitUntil(() -> peer.count(21) > before);
		return peer.last(21);
	}

	/** The app's player types a guess and sends it. */
	private void guess(String text) {
		paint.answerEditText.setText(text);
		// DONE is the editor action that sends the guess, as the keyboard's button would.
		paint.answerEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static String leaderboard(String uuid) {
		try {
			return StartApp.post("method=getleaderboard&uuid=" + uuid);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String chat() {
		return paint.guessedText1.getText().toString();
	}

	/** The name and score the player list shows in the row. */
	private String listed(int row) {
		// Builds the row view straight from the adapter, so the list need not be laid out.
		View view = paint.singleCellList.getAdapter().getView(row, null, paint.singleCellList);
		return ((TextView) view.findViewById(R.id.PlayerName)).getText() + " " + ((TextView) view.findViewById(R.id.PlayerPoint)).getText();
	}

	private Button wordButton(int id) {
		return (Button) paint.timerDialog.findViewById(id);
	}

	@Test
	public void theDrawerChoosesOneOfThreeWordsOrTheWordTimerSkipsTheRound() throws Exception {
		start();
		quickPlay();
		Peer bob = join("bob");
		// ann made the room, so she draws first: three words of the word database to choose from
		waitUntil(() -> bob.last(23) != null && paint.timerDialog != null && paint.timerDialog.isShowing());
		assertEquals(ann(), bob.last(23).getJSONObject("user").getInt("userId"));
		String[] words = { wordButton(R.id.wordbtn1).getText().toString(), wordButton(R.id.wordbtn2).getText().toString(),
				wordButton(R.id.wordbtn3).getText().toString() };
		// Three words, none empty and no two the same.
		assertEquals(3, Arrays.stream(words).filter(w -> w.length() > 0).distinct().count());

		// the word timer runs out (its last tick, without waiting twenty seconds): the round is skipped
		paint.timer.cancel();
		paint.timerValue = 100;
		paint.tickTimer();
		waitUntil(() -> bob.last(24) != null);
		assertEquals(bob.actor(), bob.last(24).getInt("userId"));
		assertTrue(bob.messages().contains("ann has skipped their turn"));
		assertTrue(paint.timerDialog == null);

		// bob draws round 2, then it is ann's turn again: the word she chooses goes to bob
		drawsRound(bob, 2, 0);
		bob.send(24, "{userId:" + ann() + "}");
		waitUntil(() -> paint.timerDialog != null && paint.timerDialog.isShowing());
		String word = wordButton(R.id.wordbtn2).getText().toString();
		wordButton(R.id.wordbtn2).performClick();
		waitUntil(() -> bob.last(30) != null);
		assertEquals(word, bob.last(30).getString("keyWord"));
		// Round 3, although ann's first round was skipped: the skipped round 1 and bob's round 2
		// both count.
		assertEquals(3, bob.last(30).getInt("roundNo"));
		assertEquals(word, paint.selectedWordText.getText().toString());
	}

	@Test
	public void drawingToolsReachTheOtherPlayerTheirStrokesAreRedrawnHereAndAStrokeRoomStopsAtItsLimit() throws Exception {
		start();
		Peer bob = host("bob", "SWF_STRK_6_bob");
		quickPlay();
		// bob made the room and draws first: his strokes are redrawn on ann's screen, scaled to its width
		drawsRound(bob, 1, 0);
		ShadowCanvas canvas = shadowOf(paint.paintView.canvas);
		// MAXX is twice the view's width, which halves bob's x coordinates here. The rectangle at
		// x 20 with width 100 lands at 10 to 60, and the line's end x of 100 at 50.
		String screen = ",screen:{MAXX:'" + paint.paintView.getWidth() * 2 + "',MAXY:'400'}";
		bob.send(21, "{action:false,thickness:6,shape:50,color:'0x26a1d0',data:[{x:'10',y:'10'},{x:'60',y:'40'},{x:'90',y:'90'}]" + screen + "}");
		bob.send(21, "{action:false,thickness:4,shape:52,color:'0x39a248',data:{x:20,y:20,width:100,height:60}" + screen + "}");
		bob.send(21, "{action:false,thickness:4,shape:53,color:'0x39a248',data:{x:20,y:20,width:100,height:60}" + screen + "}");
		bob.send(21, "{action:false,thickness:4,shape:51,color:'0x39a248',data:{x:0,y:0,endX:100,endY:100}" + screen + "}");
		// The line is the last of the four strokes sent, so once it is drawn, the ones before it
		// are too.
		waitUntil(() -> canvas.getLinePaintHistoryCount() == 1);
		assertEquals(1, canvas.getPathPaintHistoryCount());
		// The sent colour has no alpha byte and is drawn opaque, with 0xff added.
		assertEquals(0xff26a1d0, canvas.getDrawnPathPaint(0).getColor());
		assertEquals(1, canvas.getRectPaintHistoryCount());
		assertEquals(10, canvas.getDrawnRect(0).left, 0.5);
		assertEquals(60, canvas.getDrawnRect(0).right, 0.5);
		assertEquals(1, canvas.getOvalPaintHistoryCount());
		assertEquals(50, canvas.getDrawnLine(0).stopX, 0.5);
		bob.send(21, "{action:true,actionString:55,thickness:0,data:'',shape:'',color:''" + screen + "}");
		// The action event leaves the canvas last filled with white.
		waitUntil(() -> canvas.getDescription().endsWith(String.valueOf(Color.WHITE)));

		// ann's turn: each tool's stroke reaches bob
		bob.send(24, "{userId:" + ann() + "}");
		chooseWord();
		JSONObject stroke = draw(bob, 20, 20, 100, 60);
		assertEquals(50, stroke.getInt("shape"));
		// Before any tool is picked, the pencil is black with width 3.
		assertEquals("0x000000", stroke.getString("color"));
		assertEquals(3, stroke.getInt("thickness"));
		// Down, four moves and up make six points.
		assertEquals(6, stroke.getJSONArray("data").length());
		// a colour from the grid, then a wider pencil from the width dialog
		paint.colorGrid.performItemClick(paint.colorGrid.getAdapter().getView(20, null, paint.colorGrid), 20, 0);
		paint.brushButton.performClick();
		// picking a tool refreshes the player list: the room's players by name
		ListAdapter list = paint.singleCellList.getAdapter();
		assertEquals(Set.of("ann", "bob"), Set.of(list.getItem(0), list.getItem(1)));
		// Width item 2 gives thickness 9.
		shadowOf(paint.brushWidthDialog).clickOnItem(2);
		stroke = draw(bob, 20, 80, 100, 120);
		assertEquals("0xd73229", stroke.getString("color"));
		assertEquals(9, stroke.getInt("thickness"));
		int before = bob.count(21);
		paint.clearAllButton.performClick();
		waitUntil(() -> bob.count(21) > before);
		assertTrue(bob.last(21).getBoolean("action"));
		paint.eraseButton.performClick();
		paint.eraseButton.performClick();
		stroke = draw(bob, 20, 80, 60, 80);
		assertEquals(54, stroke.getInt("shape"));
		assertEquals(29, stroke.getInt("thickness"));
		paint.lineButton.performClick();
		stroke = draw(bob, 10, 10, 90, 50);
		assertEquals(51, stroke.getInt("shape"));
		// The line takes the pencil's width of 9, not the eraser's 29.
		assertEquals(9, stroke.getInt("thickness"));
		// A line sends only its two end points, as touched.
		assertEquals("{\"x\":10,\"y\":10,\"endX\":90,\"endY\":50}", stroke.getJSONObject("data").toString());
		paint.rectButton.performClick();
		assertEquals(52, draw(bob, 10, 10, 90, 50).getInt("shape"));
		paint.circleButton.performClick();
		stroke = draw(bob, 10, 10, 90, 50);
		assertEquals(53, stroke.getInt("shape"));
		// The oval's box: width 90 - 10 = 80, height 50 - 10 = 40.
		assertEquals("{\"x\":10,\"y\":10,\"width\":80,\"height\":40}", stroke.getJSONObject("data").toString());
		// that was the room's sixth stroke: no more
		assertTrue(!paint.paintView.getTouchEnable());
		// onTouchEvent returns false, so the view takes no new stroke.
		assertTrue(!paint.paintView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0)));
	}

	@Test
	public void aRightGuessScoresAWrongOneGoesToTheChatAndAProfaneOneIsReported() throws Exception {
		start();
		Peer bob = host("bob", "General_bob");
		quickPlay();
		drawsRound(bob, 1, 0);
		bob.send(30, "{keyWord:'Ice Cream',roundNo:1,clue:['_ _ _ _ _ _ _ _ ','I _ _ _ _ _ _ _ ','I _ e _ _ _ _ _ ']}");
		// The keyword is stored before any guess is made, and the guesses below are judged against
		// it.
		waitUntil(() -> "Ice Cream".equals(ApplicationManager.getKeyword()));

		bob.send(20, "{message:'bob: apple',type:'message'}");
		waitUntil(() -> chat().contains("bob: apple"));
		guess("banana");
		waitUntil(() -> bob.messages().contains("ann: banana"));
		// ann's own line shows here as "me :", while bob gets it as "ann: ".
		assertTrue(chat().contains("me :banana"));
		guess("shit");
		waitUntil(() -> !player.reportedWords.isEmpty());
		assertEquals("shit", player.reportedWords.get(0));
		// a strong word below the warning limit: a warning, and the round goes on
		guess("motherfucker");
		assertEquals("Profanity Warning!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonDialog_Heading)).getText().toString());
		assertEquals("bob's drawing round.", paint.marqueeText.getText().toString());
		// The match ignores case: "ICE cream" finds "Ice Cream".
		guess("ICE cream");
		waitUntil(() -> bob.last(27) != null);
		assertEquals(ann(), bob.last(27).getInt("userId"));
		assertEquals(1, bob.last(27).getInt("roundNo"));
		// The reported word never reached bob.
		assertTrue(!bob.messages().contains("ann: shit"));
		assertTrue(bob.messages().contains("ann has found the correct answer"));
		assertTrue(chat().contains("You have found the correct answer!"));
		// After a right guess, the answer box is hidden.
		assertEquals(View.INVISIBLE, paint.editFrame.getVisibility());

		// bob, the drawer, scores both of them
		bob.send(28, "{server:" + "{userName:'bob',userId:" + bob.actor() + ",score:10,isWon:0,isPlaying:true,device:1,avatarURL:''}" + ",user:{userName:'ann',userId:" + ann()
				+ ",score:8,isWon:1,isPlaying:false,device:2,avatarURL:''},points:8}");
		waitUntil(() -> chat().contains("You get 8 points!"));
		// The list shows bob with 10 above ann with 8.
		waitUntil(() -> paint.singleCellList.getAdapter().getCount() == 2 && listed(1).equals("ann 8"));
		assertEquals("bob 10", listed(0));
	}

	@Test
	public void roundsRunOnTheTimerWithCluesThenPassToTheNextDrawerAndALateJoinerCatchesUp() throws Exception {
		start();
		menu.settingBtn.performClick();
		// The clue toggle in the menu's settings dialog. The clue checks below depend on it.
		ShadowDialog.getLatestDialog().findViewById(R.id.clueBtn).performClick();
		Peer bob = host("bob", "General_bob");
		quickPlay();
		// bob's drawing round 1 started twenty seconds ago
		drawsRound(bob, 1, 20000);
		bob.send(30, "{keyWord:'cat',roundNo:1,clue:['_ _ _ ','c _ _ ','c _ t ']}");
		waitUntil(() -> "cat".equals(ApplicationManager.getKeyword()));
		assertEquals("bob's drawing round.", paint.marqueeText.getText().toString());
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(1));
		// At 21 s into the round, the timer bar is at 35, give or take 1.
		assertEquals(35, paint.playTimerBar.getProgress(), 1);
		assertEquals("_ _ _ ", paint.clueText.getText().toString());
		looper.idleFor(Duration.ofSeconds(11));
		// At 32 s in, one letter is shown.
		assertEquals("c _ _ ", paint.clueText.getText().toString());
		looper.idleFor(Duration.ofSeconds(15));
		// At 47 s in, two letters are shown.
		assertEquals("c _ t ", paint.clueText.getText().toString());

		// bob passes the turn: round 2 is ann's
		bob.send(24, "{userId:" + ann() + "}");
		waitUntil(() -> bob.last(23) != null);
		assertEquals(2, bob.last(23).getInt("roundNo"));
		assertEquals(ann(), bob.last(23).getJSONObject("user").getInt("userId"));
		String word = chooseWord();
		draw(bob, 20, 20, 100, 60);
		// On the drawer's own screen the counter reads "ROUND-2", not the "2/10" that drawsRound
		// waits for.
		assertEquals("ROUND-2", paint.roundCountText.getText().toString());

		// carl comes late: ann brings him up to date
		Peer carl = join("carl");
		// The late joiner gets from ann the word and round (25) and the drawing so far (31), which
		// is one stroke.
		waitUntil(() -> carl.last(25) != null && carl.last(31) != null);
		assertEquals(carl.actor(), carl.last(25).getInt("userId"));
		assertEquals(word, carl.last(25).getString("keyWord"));
		assertEquals(2, carl.last(25).getInt("roundNo"));
		assertEquals(1, carl.last(31).getJSONArray("drawingData").length());
	}

	@Test
	public void theCluesOfATwoWordWordShowItsLettersInTheirPlaces() throws Exception {
		Peer bob = turnPassedToAnn(1);
		// The button's text is replaced before the click, so the chosen word contains a space.
		wordButton(R.id.wordbtn1).setText("a bicycle");
		chooseWord();
		waitUntil(() -> bob.last(30) != null);
		JSONArray clues = bob.last(30).getJSONArray("clue");
		assertEquals(3, clues.length());
		// Each letter is followed by a space, and the gap between the words makes two: 17
		// characters. Every clue has that length and shows at each place either '_' or the
		// character there, spaces included.
		String letters = "a  b i c y c l e ";
		for (int i = 0; i < clues.length(); i++) {
			String clue = clues.getString(i);
			assertEquals(letters.length(), clue.length());
			for (int p = 0; p < clue.length(); p++) {
				assertTrue(clue, clue.charAt(p) == '_' || clue.charAt(p) == letters.charAt(p));
			}
		}
	}

	@Test
	public void aRoundThatEndsAfterTheOtherPlayerLeftEndsTheGame() throws Exception {
		Peer bob = turnPassedToAnn(1);
		bob.close();
		// A count of 1 means the app has seen bob go.
		waitUntil(() -> ApplicationManager.getPlayerProfile().getPlayerCount() == 1);
		// ann's word timer runs out: with no next drawer, the game ends, no one having scored
		paint.timer.cancel();
		paint.timerValue = 100;
		paint.tickTimer();
		waitUntil(() -> paint.winnerDialog != null && paint.winnerDialog.isShowing());
		assertEquals("No one Wins!", ((TextView) paint.winnerDialog.findViewById(R.id.winner_names)).getText().toString());
	}

	/** Another player sets the room's drawer; then the app has it. */
	private static void drawerIs(Peer peer, int actor) throws Exception {
		HashMap props = new HashMap();
		props.put("serverId", actor);
		synchronized (peer) {
			peer.setRoomProperties(props);
		}
		// Waits for the app's copy of the room property, so that rotateTurn reads the new drawer.
		waitUntil(() -> Integer.valueOf(actor).equals(ApplicationManager.getGameSettings().getCurrentRoom().getCustomProperties().get("serverId")));
	}

	@Test
	public void whenARoundTimesOutTheTurnPassesToThePlayerAfterTheDrawerOnEveryDevice() throws Exception {
		start();
		Peer bob = host("bob", "General_bob");
		quickPlay();
		Peer carl = join("carl");
		waitUntil(() -> ApplicationManager.getPlayerProfile().getPlayerCount() == 3);
		drawsRound(bob, 1, 0);
		// actors bob, ann, carl in that order: after carl's round comes bob's, so ann's timer passes her by
		drawerIs(carl, carl.actor());
		// Had any of these rotations started a round, bob.last(23) below would already hold it,
		// and the round and drawer checks would fail on it.
		for (int i = 0; i < 10; i++) {
			ApplicationManager.getGameSettings().rotateTurn();
		}
		assertEquals(1, ApplicationManager.getPlayerProfile().getTurn());
		// after bob's round comes ann's
		drawerIs(bob, bob.actor());
		ApplicationManager.getGameSettings().rotateTurn();
		waitUntil(() -> bob.last(23) != null);
		assertEquals(2, bob.last(23).getInt("roundNo"));
		assertEquals(ann(), bob.last(23).getJSONObject("user").getInt("userId"));
	}

	@Test
	public void theGameEndsAfterTenRoundsWithTheWinnersScoresSentAndPlayAgainBehindTheCoinGate() throws Exception {
		// bob drew round 9; ann draws the last round, and bob finds her word
		Peer bob = turnPassedToAnn(9);
		chooseWord();
		waitUntil(() -> bob.last(30) != null);
		// bob finds the word in round 10, the last one, so the game ends.
		bob.send(27, "{userId:" + bob.actor() + ",roundNo:10,time:50}");
		waitUntil(() -> paint.winnerDialog != null && paint.winnerDialog.isShowing());
		assertEquals("Winner", ((TextView) paint.winnerDialog.findViewById(R.id.WinnerLbl)).getText().toString());
		// Both have 10 points, so both win.
		assertEquals("ann, bob", ((TextView) paint.winnerDialog.findViewById(R.id.winner_names)).getText().toString());
		assertEquals("with 10 Points", ((TextView) paint.winnerDialog.findViewById(R.id.WinnerScore)).getText().toString());
		waitUntil(() -> bob.last(26) != null);
		assertEquals("[\"ann\",\"bob\"]", bob.last(26).getJSONArray("winnerList").toString());
		// ann's score goes to the leaderboard, the coin her round 9 used to her account
		waitUntil(() -> leaderboard(player.uuid).matches("(?s).*<me rank=\"\\d+\" name=\"ann\" score=\"10\" wins=\"1\".*"));
		waitUntil(() -> player.coins == Accounts.SIGN_UP_COINS - 1 && AppUtils.getPrefInt(paint, "CoinConsumed") == 0);

		// another game takes ten coins
		AppUtils.setCoinsToday(paint, 9);
		paint.winnerDialog.findViewById(R.id.PlayAgainBtn).performClick();
		CommonDialog noCoins = (CommonDialog) ShadowDialog.getLatestDialog();
		noCoins.findViewById(R.id.commonDialog_closeBtn).performClick();
		assertTrue(menu.prefs.getBoolean("showIap", false));
		AppUtils.setCoinsToday(paint, 30);
		paint.winnerDialog.findViewById(R.id.PlayAgainBtn).performClick();
		assertTrue(paint.winnerDialog == null);
		// Starting again from thirty coins leaves 29.
		assertEquals(29, AppUtils.getCoinsToday(paint));
		assertTrue(chat().endsWith("A new round has started"));
	}

	/** With text measured as a device does, the drawer's Help, Line and Clear show whole on the default screen, and work. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onTheDefaultScreenHelpLineAndClearShowAndWork() throws Exception {
		start();
		quickPlay();
		Peer bob = join("bob");
		chooseWord();
		assertWhollyShown(paint.helpButton, paint.lineButton, paint.clearAllButton);
		paint.lineButton.performClick();
		assertEquals(51, draw(bob, 10, 10, 90, 50).getInt("shape"));
		int before = bob.count(21);
		paint.clearAllButton.performClick();
		waitUntil(() -> bob.count(21) > before);
		assertTrue(bob.last(21).getBoolean("action"));
		paint.helpButton.performClick();
		assertTrue(paint.popupWindow.isShowing());
	}

	@Test
	public void helpChatAndPlayerListToggleAndAloneInARoomOffersTheBot() throws Exception {
		start();
		menu.privateRoomBtn.performClick();
		((TextView) menu.privateRoomDialog.findViewById(R.id.prvRoomName)).setText("fun");
		menu.prvCreateBtn.performClick();
		openRoom();
		Peer bob = peer("bob");
		synchronized (bob) {
			bob.joinRoom("PRV_fun", null);
		}
		waitUntil(() -> paint.singleCellList.getAdapter().getCount() == 2 && listed(1).startsWith("bob"));

		paint.helpButton.performClick();
		// While the help popup shows, its button is disabled. Tapping the popup closes it and
		// enables the button again.
		assertTrue(paint.popupWindow.isShowing() && !paint.helpButton.isEnabled());
		paint.popupWindow.getContentView().findViewById(R.id.helpBtnTap).performClick();
		assertTrue(paint.popupWindow == null && paint.helpButton.isEnabled());
		paint.hideEchoButton.performClick();
		assertEquals(View.INVISIBLE, paint.guessedText1.getVisibility());
		paint.hideEchoButton.performClick();
		assertEquals(View.VISIBLE, paint.guessedText1.getVisibility());
		paint.showListButton.performClick();
		assertEquals(View.VISIBLE, paint.playerListLayout.getVisibility());
		paint.hideListButton.performClick();
		assertEquals(View.INVISIBLE, paint.playerListLayout.getVisibility());

		// bob leaves: ann, alone, may play the bot
		bob.close();
		waitUntil(() -> paint.helpDialog != null && paint.helpDialog.isShowing());
		paint.helpDialog.findViewById(R.id.Fb_meVsbotBtn).performClick();
		// The bot game is started for a result, with request code 1010.
		ShadowActivity.IntentForResult bot = shadowOf(paint).getNextStartedActivityForResult();
		assertEquals(1010, bot.requestCode);
		assertEquals(MeVsBot.class.getName(), bot.intent.getComponent().getClassName());
	}

	@Test
	public void leavingTheRoomGoesBackToTheMenuAndRepeatedProfanityGetsThePlayerRemoved() throws Exception {
		start();
		quickPlay();
		Peer bob = join("bob");
		waitUntil(() -> bob.last(23) != null);
		// the quit dialog closed by back gives the leave button back
		paint.leaveButton.performClick();
		// Cancel is the path the back key takes. Idling the looper runs what the dismissal posts.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paint.leaveButton.isEnabled());
		paint.leaveButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paint.isFinishing());
		assertEquals(501, shadowOf(paint).getResultCode());
		// Robolectric does not hand the room screen's result to the menu, so the test does, with
		// the 501 the screen set.
		shadowOf(menu).receiveResult(new Intent(menu, FingerPaint.class), 501, null);
		waitUntil(() -> bob.events.stream().anyMatch(e -> e.code == -2) && ApplicationManager.getGameState() == 2
				&& menu.playBtn.isEnabled());
		assertTrue(bob.messages().contains("ann left the room"));

		// back in bob's room, where ann's foul language is reported and, past the warning limit, ends her game
		quickPlay();
		guess("motherfucker");
		waitUntil(() -> player.reportedWords.contains("motherfucker"));
		assertTrue(!paint.isFinishing());
		guess("fuck you");
		// The second strong word is past the limit: the screen finishes with 503, and the account
		// is marked blacklisted.
		waitUntil(() -> paint.isFinishing());
		assertEquals(503, shadowOf(paint).getResultCode());
		assertEquals("blacklisted", menu.prefs.getString("accountStatus", ""));
		shadowOf(menu).receiveResult(new Intent(menu, FingerPaint.class), 503, null);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertEquals("Profanity Warning!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonDialog_Heading)).getText().toString());
	}

	@Test
	public void aDrawingMostPlayersFoundIsUploadedAndOfferedAsAChallenge() throws Exception {
		start();
		Facebook.User facebook = Facebook.user("fb-ann-challenge", "Ann");
		StartApp.signInToFacebook(menu, facebook);
		quickPlay();
		// ann and four others make five players.
		Peer[] others = { join("bob"), join("carl"), join("dan"), join("eve") };
		String word = chooseWord();
		draw(others[0], 20, 20, 100, 60);
		for (Peer other : others) {
			// All four find the word: "correctGuess" 4 out of "totalPlayers" 5.
			other.send(27, "{userId:" + other.actor() + ",roundNo:1,time:50}");
		}
		waitUntil(() -> Drawings.saved.stream().anyMatch(drawing -> word.equals(drawing.get("keyword"))));
		Map<String, String> upload = Drawings.saved.stream().filter(drawing -> word.equals(drawing.get("keyword"))).findFirst().get();
		assertEquals("4", upload.get("correctGuess"));
		assertEquals("5", upload.get("totalPlayers"));
		assertEquals(1, new JSONArray(upload.get("data")).length());
		assertEquals(50, new JSONArray(upload.get("data")).getJSONObject(0).getInt("shape"));
		// the challenge: ann may post her drawing for her Facebook friends to guess
		waitUntil(() -> paint.facebookPostDialog != null && paint.facebookPostDialog.isShowing());
		assertTrue(paint.fbPostImage != null);
		paint.facebookPostDialog.findViewById(R.id.postChallegeBtn).performClick();
		waitUntil(() -> !facebook.posts.isEmpty());
		assertEquals("Try guessing this!", facebook.posts.get(0).get("message"));
		// drawing_id is the upload's place in Drawings.saved, counted from 1.
		assertEquals(String.valueOf(Drawings.saved.indexOf(upload) + 1), facebook.posts.get(0).get("drawing_id"));
	}
}
