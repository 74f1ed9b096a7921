/*
 * Drives the solo drawing screen through Robolectric the way a signed-in player would. `open`
 * clicks the main menu's button and builds the activity from the intent that click started. The
 * tests then use its word dialog, tool buttons and share dialog, and feed finger strokes into its
 * paint view. They check the JSON stroke records in `drawingData`, the saved preferences, and what
 * reaches the account's reported words, the saved drawings and the posted statuses. The menu and
 * account made by the first `open` are kept in fields, so a later `open` in the same test reuses
 * them and sees what the earlier screen left behind.
 */
package com.soltador.SketchWFriendsFree;

import static com.soltador.StartApp.account;
import static com.soltador.StartApp.assertWhollyShown;
import static com.soltador.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.soltador.StartApp;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.billing.SkuIds;
import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Drawings;
import standin.Twitter;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class ArtistryModeTest {
	/**
	 * Set by the first open call in a test; the profanity tests read the reported words from this
	 * account.
	 */
	private Accounts.Account player;
	private MainMenu menu;

	@After
	public void signOutOfFacebook() {
		// Clears the token the sharing test sets, so the next test starts without a current
		// Facebook token.
		AccessToken.setCurrentAccessToken(null);
	}

	/** The solo drawing screen as the main menu's button opens it, laid out. */
	private ArtistryMode open() throws Exception {
		// Signs in only once per test; later calls reopen the screen from the same menu, which is
		// how the restore and ad-free tests see state saved by the previous screen.
		if (menu == null) {
			player = account("ann");
			menu = StartApp.signedIn(player, 10);
		}
		menu.artistryBtn.performClick();
		// The click only records the intent the menu started; building an activity from that
		// intent and calling setup takes it through creation and resume.
		ArtistryMode art = Robolectric.buildActivity(ArtistryMode.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Waits for layout, so strokes land on a measured view and the bitmap size checked later
		// is the real one.
		waitUntil(() -> art.paintView.getWidth() > 0);
		return art;
	}

	private static Button button(Dialog dialog, int id) {
		// The cast throws if the view with that id is not a Button.
		return (Button) dialog.findViewById(id);
	}

	/** A finger stroke on the view through the given points. */
	private static void stroke(View view, int... xy) {
		// All events share one down time, and each event's time advances by the array index: six
		// values give events at +0, +2 and +4 ms.
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is the down, the last pair the up, and any pair between them a move.
			// For example, 10,10,30,50,50,90 gives a down at (10,10), a move at (30,50) and an up
			// at (50,90). With a single pair the down check wins, so no up is sent.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Callers must pass whole x,y pairs; an odd count indexes past the end of the array on
			// the last pair.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
		}
	}

	private static JSONObject last(ArtistryMode art) throws Exception {
		// Returns the newest stroke record. It fails with a NullPointerException while drawingData
		// is null, as it is after a clear, and with a JSONException when the array is empty.
		return art.drawingData.getJSONObject(art.drawingData.length() - 1);
	}

	@Test
	public void threeWordsFromTheDatabaseOtherWordsOrAnOwnWord() throws Exception {
		ArtistryMode art = open();
		Dialog words = art.wordDialog;
		assertTrue(words.isShowing());
		for (int id : new int[] { R.id.Artwordbtn1, R.id.Artwordbtn2, R.id.Artwordbtn3 }) {
			// Blanking the buttons lets the next check prove that Change Word refilled all three,
			// rather than that they kept their first words.
			button(words, id).setText("");
		}
		button(words, R.id.ArtChangeWord).performClick();
		for (int id : new int[] { R.id.Artwordbtn1, R.id.Artwordbtn2, R.id.Artwordbtn3 }) {
			assertFalse(button(words, id).getText().toString().isEmpty());
		}
		String word = button(words, R.id.Artwordbtn2).getText().toString();
		// Picking a word closes the dialog and shows that word as the current one.
		button(words, R.id.Artwordbtn2).performClick();
		assertFalse(words.isShowing());
		assertEquals(word, art.selectedWordText.getText().toString());

		// On the own-word path, the typed text replaces the word and is saved under artistry_word
		// in the app's preferences.
		art.getWordButton.performClick();
		((EditText) art.wordDialog.findViewById(R.id.ArtChooseword)).setText("red kite");
		button(art.wordDialog, R.id.ArtChooseDone).performClick();
		assertFalse(art.wordDialog.isShowing());
		assertEquals("red kite", art.selectedWordText.getText().toString());
		assertEquals("red kite", art.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).getString("artistry_word", ""));
	}

	@Test
	public void aProfaneWordIsRefusedAndReportedAndRepeatedOnesBlacklist() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		String word = art.selectedWordText.getText().toString();
		art.getWordButton.performClick();
		EditText own = (EditText) art.wordDialog.findViewById(R.id.ArtChooseword);
		own.setText("damn");
		button(art.wordDialog, R.id.ArtChooseDone).performClick();
		// A refused word keeps the dialog open, empties the field and leaves the previous word in
		// place.
		assertTrue(art.wordDialog.isShowing());
		assertEquals("", own.getText().toString());
		assertEquals(word, art.selectedWordText.getText().toString());
		// The report is sent asynchronously, so the test polls the account's list instead of
		// checking right after the click.
		waitUntil(() -> player.reportedWords.contains("damn"));

		own.setText("motherfucker");
		button(art.wordDialog, R.id.ArtChooseDone).performClick();
		assertEquals("", own.getText().toString());
		// A stronger word raises the UltraProfineCount preference to 1 and shows a CommonDialog
		// warning, but the screen stays open.
		assertEquals(1, AppUtils.getPrefInt(art, "UltraProfineCount"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertFalse(art.isFinishing());
		// A second strong word marks the account blacklisted, records a pending blacklist call and
		// finishes the screen.
		own.setText("fuck");
		button(art.wordDialog, R.id.ArtChooseDone).performClick();
		assertEquals("blacklisted", art.getSharedPreferences("swf_preferrence", 0).getString("accountStatus", ""));
		assertEquals(1, AppUtils.getPrefInt(art, "PendingBlackListCall"));
		assertTrue(art.isFinishing());
		// Every refused word ends up reported, the mild first one included, so the list reaches
		// three.
		waitUntil(() -> player.reportedWords.size() == 3);
	}

	/** With text measured as a device does, Line shows whole on the default screen and draws a line. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onTheDefaultScreenLineShowsAndDraws() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		assertWhollyShown(art.lineButton);
		art.lineButton.performClick();
		stroke(art.paintView, 10, 10, 30, 50, 50, 90);
		// Shape 51 is the code the line tool writes into its stroke record.
		assertEquals(51, last(art).getInt("shape"));
	}

	@Test
	public void aNewWordOverStrokesAsksBeforeClearingThem() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		String word = art.selectedWordText.getText().toString();
		stroke(art.paintView, 20, 20, 60, 60, 100, 100);
		art.getWordButton.performClick();
		button(art.wordDialog, R.id.Artwordbtn3).performClick();
		// Choosing a new word while strokes exist asks first, and the latest dialog is that
		// question.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining keeps both the old word and the one stroke.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main-thread work the dialog click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(word, art.selectedWordText.getText().toString());
		assertEquals(1, art.drawingData.length());

		art.getWordButton.performClick();
		((EditText) art.wordDialog.findViewById(R.id.ArtChooseword)).setText("boat");
		button(art.wordDialog, R.id.ArtChooseDone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("boat", art.selectedWordText.getText().toString());
		assertEquals(null, art.drawingData);
	}

	@Test
	public void drawWithEachToolColourAndWidthThenClear() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		art.brushButton.performClick();
		assertEquals(View.VISIBLE, art.sliderFrame.getVisibility());
		VerticalSeekBar slider = art.strokeSeekBar;
		long time = SystemClock.uptimeMillis();
		// Touches a quarter of the way down the slider's track, measured inside its padding; the
		// test expects progress 30 at that point.
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10,
				slider.getPaddingTop() + (slider.getHeight() - slider.getPaddingTop() - slider.getPaddingBottom()) / 4f, 0));
		assertEquals(30, slider.getProgress());
		View red = art.colorGrid.getChildAt(20);
		// Picking a grid colour also hides the width slider.
		art.colorGrid.performItemClick(red, 20, 20);
		assertEquals(View.INVISIBLE, art.sliderFrame.getVisibility());
		stroke(art.paintView, 20, 20, 60, 60, 100, 100);
		JSONObject pencil = last(art);
		// The pencil record holds shape 50, the width of 30 set on the slider, the grid colour,
		// and one point per touch event, three in this stroke.
		assertEquals(50, pencil.getInt("shape"));
		assertEquals(30, pencil.getInt("thickness"));
		assertEquals("0xd73229", pencil.getString("color"));
		assertEquals(3, pencil.getJSONArray("data").length());

		art.eraseButton.performClick();
		stroke(art.paintView, 30, 30, 80, 80);
		JSONObject eraser = last(art);
		// The eraser records shape 54 in white with its own width of 50, not the pencil's 30.
		assertEquals(54, eraser.getInt("shape"));
		assertEquals(50, eraser.getInt("thickness"));
		assertEquals("0xffffff", eraser.getString("color"));

		art.lineButton.performClick();
		stroke(art.paintView, 10, 10, 30, 50, 50, 90);
		// A line's data holds only where the stroke ended, the up point (50,90), not the move at
		// (30,50).
		JSONObject line = last(art).getJSONObject("data");
		assertEquals(51, last(art).getInt("shape"));
		assertEquals(30, last(art).getInt("thickness"));
		assertEquals("0xd73229", last(art).getString("color"));
		assertEquals(50, line.getInt("endX"));
		assertEquals(90, line.getInt("endY"));

		art.rectButton.performClick();
		stroke(art.paintView, 10, 10, 20, 40, 40, 70);
		assertEquals(52, last(art).getInt("shape"));
		// The rectangle's height is the up y minus the down y: 70 − 10 = 60.
		assertEquals(60, last(art).getJSONObject("data").getInt("height"));
		art.circleButton.performClick();
		stroke(art.paintView, 100, 100, 80, 110, 60, 120);
		assertEquals(53, last(art).getInt("shape"));
		// Width keeps its sign, so a leftward drag from x 100 to 60 gives −40.
		assertEquals(-40, last(art).getJSONObject("data").getInt("width"));
		// Five records: pencil, eraser, line, rectangle and circle.
		assertEquals(5, art.drawingData.length());
		// the eraser tapped twice keeps one extra width; the clear-all tab, tapped twice, leaves it for the pencil
		art.eraseButton.performClick();
		art.eraseButton.performClick();
		art.clearAllButton.performClick();
		art.clearAllButton.performClick();
		stroke(art.paintView, 20, 20, 60, 60);
		assertEquals(50, last(art).getInt("shape"));
		assertEquals(30, last(art).getInt("thickness"));

		// One tap on the clear-all tab only reveals a separate clear button; pressing that button
		// does the clearing.
		art.clearAllButton.performClick();
		assertEquals(View.VISIBLE, art.clearSketchButton.getVisibility());
		art.clearSketchButton.performClick();
		assertEquals(View.INVISIBLE, art.clearSketchButton.getVisibility());
		// Clearing leaves drawingData null and sets the tool back to the pencil (shape 50).
		assertEquals(null, art.drawingData);
		assertEquals(50, art.paintView.getCurrentShapeType());
		stroke(art.paintView, 20, 20, 60, 60);
		// The first stroke after a clear starts a new list.
		assertEquals(1, art.drawingData.length());
	}

	@Test
	public void leavingSavesTheDrawingAndComingBackRestoresIt() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		String word = art.selectedWordText.getText().toString();
		stroke(art.paintView, 20, 20, 60, 60, 100, 100);
		stroke(art.paintView, 120, 20, 160, 60);
		String strokes = art.drawingData.toString();
		// Back finishes the screen; reopening shows that the word and strokes were saved for the
		// next visit.
		art.backButton.performClick();
		assertTrue(art.isFinishing());

		ArtistryMode again = open();
		// With a saved word, the screen opens without any word dialog.
		assertEquals(null, again.wordDialog);
		assertEquals(word, again.selectedWordText.getText().toString());
		assertEquals(strokes, again.drawingData.toString());
		String picture = "Bitmap (" + again.paintView.getWidth() + " x " + again.paintView.getHeight() + ")";
		// The canvas's shadow description starts with a bitmap of the view's size, so the restored
		// screen has set up its drawing bitmap.
		assertTrue(shadowOf(again.paintView.canvas).getDescription().startsWith(picture));
	}

	@Test
	public void saveUploadsTheDrawingForTheBotGameAndWritesThePicture() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		String word = art.selectedWordText.getText().toString();
		stroke(art.paintView, 20, 20, 60, 60, 100, 100);
		stroke(art.paintView, 120, 20, 160, 60);
		String strokes = art.drawingData.toString();
		art.socialButton.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		button(share, R.id.ArtSaveBtn).performClick();
		assertFalse(share.isShowing());
		// The toast shows at once, while the upload is checked only after waiting.
		assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
		// Waits for the newest saved drawing to carry this word, not merely for any upload.
		waitUntil(() -> !Drawings.saved.isEmpty() && word.equals(Drawings.saved.get(Drawings.saved.size() - 1).get("keyword")));
		Map<String, String> upload = Drawings.saved.get(Drawings.saved.size() - 1);
		// The solo save sends type 2, and its data field is exactly the JSON of the strokes.
		assertEquals("2", upload.get("type"));
		assertEquals(strokes, upload.get("data"));
		// The picture file is named after the word, in a folder under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SketchWFriends/swf_" + word + ".JPEG").isFile());

		menu.meVsBotBtn.performClick();
		MeVsBot bot = Robolectric.buildActivity(MeVsBot.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		waitUntil(() -> bot.roundNumber > 0);
		// The bot game started afterwards uses this word as its answer.
		assertEquals(word, bot.correctAnswer);
	}

	@Test
	public void shareToTwitterAfterSignInAndToFacebook() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		stroke(art.paintView, 20, 20, 60, 60, 100, 100);
		art.socialButton.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		((EditText) share.findViewById(R.id.Artcomments)).setText("look at this");
		// With no Twitter sign-in yet, the button opens the sign-in dialog.
		button(share, R.id.ArtTwitterBtn).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		// Lets the dialog's web view load its sign-in page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.twitterWebview);
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		int tweets = Twitter.statuses.size();
		// Reads the loaded page, cuts out the link that ends right before the Authorize text, and
		// hands it to the web view's client as if the user had followed it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">Authorize")));
		// After sign-in, the pending share is posted as exactly one new status.
		waitUntil(() -> Twitter.statuses.size() == tweets + 1);

		art.socialButton.performClick();
		share = ShadowDialog.getLatestDialog();
		((EditText) share.findViewById(R.id.Artcomments)).setText("my doodle");
		button(share, R.id.ArtTwitterBtn).performClick();
		// The second share needs no sign-in and posts the typed comment.
		waitUntil(() -> art.progressDialog == null && Twitter.statuses.size() == tweets + 2);
		assertEquals("my doodle", Twitter.statuses.get(tweets + 1));

		// With a Facebook token set, the Facebook button passes the typed comment to
		// ApplicationManager.
		AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-ann"));
		art.socialButton.performClick();
		share = ShadowDialog.getLatestDialog();
		((EditText) share.findViewById(R.id.Artcomments)).setText("on facebook");
		button(share, R.id.ArtFacebookbtn).performClick();
		assertEquals("on facebook", ApplicationManager.getShareComment());
		waitUntil(() -> art.progressDialog == null);
		// Once the screen's progressDialog field is cleared, the latest dialog is still a
		// ProgressDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void helpOverlayAndTheAdBannerUnlessAdFreeIsBought() throws Exception {
		ArtistryMode art = open();
		button(art.wordDialog, R.id.Artwordbtn1).performClick();
		art.helpButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(art.helpPopup.isShowing());
		// While the overlay shows, the help button is disabled; tapping the overlay dismisses it,
		// nulls the field and enables the button again.
		assertFalse(art.helpButton.isEnabled());
		art.helpPopup.getContentView().findViewById(R.id.helpBtnTap).performClick();
		assertEquals(null, art.helpPopup);
		assertTrue(art.helpButton.isEnabled());
		// Without the ad-free purchase, the banner layout shows and holds content.
		assertEquals(View.VISIBLE, art.adLayout.getVisibility());
		assertTrue(art.adLayout.getChildCount() > 0);

		PurchaseDatabase purchases = new PurchaseDatabase(art);
		// Records the ad-free product in the purchase database; the screen reopened after back
		// then hides the ad layout entirely (GONE).
		purchases.recordPurchase("GPA.1", SkuIds.ADFREE_ANMOB, 1, 0, System.currentTimeMillis(), "");
		purchases.close();
		art.backButton.performClick();
		ArtistryMode adFree = open();
		assertEquals(View.GONE, adFree.adLayout.getVisibility());
	}
}
