package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.assertWhollyShown;
import static com.soltador.StartApp.post;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.soltador.StartApp;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Drawings;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MeVsBotTest {
	/**
	 * Both values have full alpha. upload sends the same colours as the strings "FF0000" and
	 * "0000FF", and the tests compare getPaintColor against these ints.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	private MainMenu menu;

	@After
	public void forgetDrawings() {
		// Without this, the uploads of one test would become rounds in the next test.
		Drawings.saved.clear();
	}

	/** Sends a drawing through the web API as the room game does: a stroke of each colour, three seconds apart. */
	private static void upload(String keyword, String... colors) throws Exception {
		StringBuilder strokes = new StringBuilder();
		for (int i = 0; i < colors.length; i++) {
			// With two colours the strokes get times 1500 and 4500. The first replay test relies
			// on that gap to wait at least three seconds for blue.
			strokes.append(i == 0 ? "[" : ",").append("{\"action\":false,\"thickness\":3,\"shape\":50,\"color\":\"0x").append(colors[i])
					.append("\",\"screen\":{\"MAXX\":\"480\",\"MAXY\":\"800\"},\"data\":[{\"x\":\"10\",\"y\":\"10\"},{\"x\":\"300\",\"y\":\"300\"}],\"time\":")
					.append(1500 + 3000 * i).append('}');
		}
		// Both the keyword and the stroke array are URL-encoded, so spaces such as the one in "ice
		// cream" and the JSON punctuation survive the form body. duration=30 is the value the
		// first test reads back as roundSeconds.
		post("method=setdrawing&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&duration=30&data=" + URLEncoder.encode(strokes + "]", "UTF-8"));
	}

	/** The bot game as the menu's Me vs Bot button opens it, once its first round has started. */
	private MeVsBot botFromTheMenu() throws Exception {
		menu = StartApp.signedIn(account("ann"), 10);
		menu.meVsBotBtn.performClick();
		// The click only queues the intent; Robolectric does not start it. So the activity is
		// built from the intent the menu queued, keeping any extras the menu put on it.
		MeVsBot bot = Robolectric.buildActivity(MeVsBot.class, shadowOf(menu).peekNextStartedActivity()).setup().get();
		// Callers get the game only after it has reached round 1.
		waitUntil(() -> bot.roundNumber == 1);
		return bot;
	}

	/** Skips a round and waits for the next one (and for a top-up of the drawings that it started). */
	private static void skip(MeVsBot bot) throws Exception {
		// The round is read before the click, so the lambda compares against the old value. The
		// wait also needs the queue size to have moved off 3; in the first test this leaves 8.
		int round = bot.roundNumber;
		bot.skipBtn.performClick();
		waitUntil(() -> bot.roundNumber != round && bot.drawingQueue.size() != 3);
	}

	private static void guess(MeVsBot bot, String text) {
		bot.answerEdit.setText(text);
		// Sends the Done action that a keyboard would send.
		bot.answerEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** The points that the player list shows for the named player. */
	private static String points(MeVsBot bot, String name) {
		for (int row = 0; row < bot.playerListView.getAdapter().getCount(); row++) {
			// A null convertView makes the adapter build a new row for each position. If no row
			// has the name, the helper returns null, and any comparison with a string then fails.
			View view = bot.playerListView.getAdapter().getView(row, null, bot.playerListView);
			if (((TextView) view.findViewById(R.id.PlayerName)).getText().toString().equals(name)) {
				return ((TextView) view.findViewById(R.id.PlayerPoint)).getText().toString();
			}
		}
		return null;
	}

	private static void timeout(MeVsBot bot) {
		// Moves the looper clock on by one full round, so the round's timer runs out as if the
		// player never answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(bot.roundSeconds));
	}

	@Test
	public void botGameReplaysDrawingsFromTheServerOnTheirTimeline() throws Exception {
		// The four fillers are uploaded first and "apple" last, and the test expects "apple" to be
		// the first round's answer.
		for (int i = 0; i < 4; i++) {
			upload("word" + i, "000000");
		}
		upload("apple", "FF0000", "0000FF");
		long start = System.nanoTime();
		MeVsBot bot = botFromTheMenu();
		assertEquals("1 / 10", bot.counterText.getText().toString());
		assertEquals("apple", bot.correctAnswer);
		assertEquals(30, bot.roundSeconds);
		assertEquals(RED, bot.paintView.getPaintColor());
		waitUntil(() -> bot.paintView.getPaintColor() == BLUE);
		// start is taken before the game opens, so seeing blue means the second stroke, due at
		// 4500, has replayed. The number 3000_000_000 ns is 3 s.
		assertTrue(System.nanoTime() - start >= 3000_000_000L);

		skip(bot);
		assertEquals("2 / 10", bot.counterText.getText().toString());
		assertEquals(8, bot.drawingQueue.size());
	}

	@Test
	public void aRightGuessScoresForThePlayerATimeoutForTheBot() throws Exception {
		upload("pear", "000000");
		upload("ice cream", "000000");
		MeVsBot bot = botFromTheMenu();
		guess(bot, "banana");
		// The counter is still at round 1, so a wrong guess does not end the round.
		assertEquals("1 / 10", bot.counterText.getText().toString());
		// an action of the keyboard's own (Go) comes with no key event
		bot.answerEdit.setText("an Ice Cream");
		bot.answerEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
		// The round ends on "an Ice Cream" for the answer "ice cream", so the match ignores case
		// and is looser than exact equality.
		guess(bot, "an Ice Cream");
		assertEquals("2 / 10", bot.counterText.getText().toString());
		assertEquals("0", points(bot, "Bot"));
		assertEquals("10", points(bot, "ann"));

		// After a right guess, ann has 10 and the bot 0. A timeout then gives the bot 10 and
		// leaves ann's score as it was.
		timeout(bot);
		assertEquals("3 / 10", bot.counterText.getText().toString());
		assertEquals("10", points(bot, "Bot"));
		assertEquals("10", points(bot, "ann"));
	}

	@Test
	public void skipChatAndPlayerListTogglesAndHelp() throws Exception {
		upload("pear", "000000");
		upload("apple", "000000");
		MeVsBot bot = botFromTheMenu();
		skip(bot);
		assertEquals("2 / 10", bot.counterText.getText().toString());
		// As in the first test, the last upload opens the game and the upload before it follows.
		// Skipping scores nothing for the bot.
		assertEquals("pear", bot.correctAnswer);
		assertEquals("0", points(bot, "Bot"));

		// Each pair of clicks checks that one control shows a part and the other hides it again.
		bot.showHideBtn.performClick();
		assertEquals(View.INVISIBLE, bot.infoText.getVisibility());
		bot.showHideBtn.performClick();
		assertEquals(View.VISIBLE, bot.infoText.getVisibility());
		bot.showListBtn.performClick();
		assertEquals(View.VISIBLE, bot.playerListLayout.getVisibility());
		bot.hideListBtn.performClick();
		assertEquals(View.INVISIBLE, bot.playerListLayout.getVisibility());

		bot.helpBtn.performClick();
		// The help popup appears only after the tasks queued on the main looper run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bot.helpPopup.isShowing());
		assertFalse(bot.helpBtn.isEnabled());
		bot.helpPopup.getContentView().findViewById(R.id.helpBtnTap).performClick();
		assertTrue(bot.helpBtn.isEnabled());
		// Closing the popup re-enables the help button and clears the helpPopup field to null.
		assertNull(bot.helpPopup);
	}

	/** With text measured as a device does, the top bar keeps to one line: the canvas keeps its size, so round 1 plays one drawing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onTheDefaultScreenRoundOnePlaysOneDrawingAndSkipAndHelpShow() throws Exception {
		upload("kite", "000000");
		upload("sea horse", "000000");
		MeVsBot bot = botFromTheMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// "Seahorse!" counts as right for "sea horse", so spaces and punctuation do not block a
		// match.
		guess(bot, "Seahorse!");
		assertEquals("2 / 10", bot.counterText.getText().toString());
		assertEquals("10", points(bot, "ann"));

		assertWhollyShown(bot.skipBtn, bot.helpBtn);
		skip(bot);
		assertEquals("3 / 10", bot.counterText.getText().toString());
		bot.helpBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bot.helpPopup.isShowing());
	}

	private static String winnerAfterTenRounds(MeVsBot bot) throws Exception {
		// roundNumber goes back to 0 once the tenth round ends. The counter still reads "10 / 10",
		// and the winner text is taken from the latest dialog.
		while (bot.roundNumber != 0) {
			skip(bot);
		}
		assertEquals("10 / 10", bot.counterText.getText().toString());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.BotWinnerTxt)).getText().toString();
	}

	@Test
	public void tenRoundsEndWithTheWinnerThenPlayAgainOrBackToTheMenu() throws Exception {
		for (int i = 0; i < 10; i++) {
			upload("word" + i, "000000");
		}
		MeVsBot bot = botFromTheMenu();
		// Only round 1 is guessed; every later round is skipped, so ann ends with 10 and the bot
		// with 0.
		guess(bot, bot.correctAnswer);
		assertEquals("You win with 10 points", winnerAfterTenRounds(bot));

		ShadowDialog.getLatestDialog().findViewById(R.id.BotPlayAgainBtn).performClick();
		assertEquals("1 / 10", bot.counterText.getText().toString());
		// Play Again resets the points. A timeout in round 1 alone then gives the bot the win.
		assertEquals("0", points(bot, "ann"));
		timeout(bot);
		assertEquals("Bot wins with 10 points", winnerAfterTenRounds(bot));

		ShadowDialog.getLatestDialog().findViewById(R.id.BotPlayAgainBtn).performClick();
		// Every round is skipped, so no one scores and the dialog reports a tie at 0.
		assertEquals("Both of us get 0 points!", winnerAfterTenRounds(bot));

		ShadowDialog.getLatestDialog().findViewById(R.id.BotCloseBtn).performClick();
		assertTrue(bot.isFinishing());
		// Robolectric does not deliver activity results by itself. The test passes the bot's
		// result code and intent to the menu, which then re-enables the Me vs Bot button.
		ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).receiveResult(started.intent, shadowOf(bot).getResultCode(), shadowOf(bot).getResultIntent());
		assertTrue(menu.meVsBotBtn.isEnabled());
	}

	@Test
	public void fromTheRoomScreenAJoiningPlayerEndsTheBotGame() throws Exception {
		upload("apple", "000000");
		// This intent starts the game as the room screen does, not through the menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeVsBot.class).putExtra("FROM_WHERE", "FINGER_PAINT");
		MeVsBot bot = Robolectric.buildActivity(MeVsBot.class, intent).setup().get();
		waitUntil(() -> bot.roundNumber == 1);
		bot.handleFingerPaintExtra();
		assertTrue(bot.isFinishing());
		// The test expects result code 502 when a joining player ends the bot game.
		assertEquals(502, shadowOf(bot).getResultCode());
	}
}
