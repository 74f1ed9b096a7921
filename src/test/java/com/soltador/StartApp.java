package com.soltador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.R;
import com.soltador.billing.IabHelper;
import com.soltador.billing.SkuIds;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthDialog;
import com.soltador.common.AppUtils;
import com.soltador.registration.LoginActivity;
import com.soltador.storage.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Accounts;
import standin.CrossSell;
import standin.Drawings;
import standin.Facebook;
import standin.GameServer;
import standin.Leaderboard;
import standin.Purchases;
import standin.StorePage;
import standin.Twitter;
import standin.WebApi;

/**
 * Starts the app (README, "Start"): the stand-in servers from stubs/ on this machine (the web API and
 * the game servers, whose master the app finds on port 5055), the app's settings pointed at them,
 * then the launcher activity under Robolectric; what shows is saved to target/start.png. Not part of
 * the test run (its name is not a test's): run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The app as the manifest names it, with its settings pointed at the stand-ins before it starts: the
	 * web-API stand-in (one per test process) holds every part's methods, the version list of this
	 * version, the what's-new page, a newer word database (the shipped one, zipped) and three promoted
	 * apps (launch, reward, badge); the store page offers this version; the billing stand-in's catalogue
	 * holds the subscription's price; the game servers' master is on this machine.
	 */
	public static class App extends ApplicationManager {
		public static WebApi api;
		public static CrossSell crossSell;

		@Override
		public void onCreate() {
			try {
				// Robolectric makes a new application for each test, but the web API is static. It
				// is built once per test process and later applications reuse it.
				if (api == null) {
					api = new WebApi();
					Accounts.register(api);
					Leaderboard.register(api);
					Purchases.register(api);
					Twitter.register(api);
					crossSell = CrossSell.register(api);
					crossSell.addTarget("launch", "Doodle Fun", "com.example.doodle", 1, 0);
					crossSell.addTarget("targets", "Word Hunt", "com.example.words", 1, 1);
					crossSell.addTarget("badges", "Color Pop", "com.example.colors", 1, 0);
					IabHelper.addProduct(SkuIds.SUB_MONTHLY_ALT_ANMOB, "$2.99", "USD");
					Drawings.register(api);
					Facebook.register(api);
					// The listed version is the same 3.2.5 that the store page and whatsNewSeen
					// use.
					api.file("/versions.xml", ("<versions><anmob><free url=\"market://details?id=com.soltador.SketchWFriendsFree\">"
							+ "<version code=\"3.2.5\" forceUpdate=\"0\">This version</version></free></anmob></versions>")
							.getBytes(StandardCharsets.UTF_8));
					api.file("/news.html", "<html><body>What's new: private rooms</body></html>".getBytes(StandardCharsets.UTF_8));
					api.file("/news/more", "<html><body>Private rooms: draw with your friends only</body></html>".getBytes(StandardCharsets.UTF_8));
					// The update is the shipped asset zipped under its own name, so a download
					// brings the same words.
					ByteArrayOutputStream zip = new ByteArrayOutputStream();
					try (ZipOutputStream out = new ZipOutputStream(zip); InputStream words = getAssets().open("sketchworddata.db")) {
						out.putNextEntry(new ZipEntry("sketchworddata.db"));
						words.transferTo(out);
					}
					api.file("/sketchworddata.zip", zip.toByteArray());
				}
			} catch (IOException | JSONException e) {
				// onCreate cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
			// Runs on every onCreate, outside the if, because each test's preferences start empty.
			// It runs before super.onCreate so that the app reads these values.
			pointSettingsAt(this, api);
			super.onCreate();
		}
	}

	/** Points the settings of the test's app at the web-API stand-in and the game servers on this machine. */
	public static void pointSettingsAt(WebApi api) {
		pointSettingsAt(RuntimeEnvironment.getApplication(), api);
	}

	static void pointSettingsAt(Context app, WebApi api) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The preference file's name must be spelled exactly as the app reads it.
		app.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).edit()
				.putString("Api_Url", api.url())
				.putString("Versions_Url", api.url() + "versions.xml")
				.putString("Twitter_Url", api.url())
				.putString("FbRequest_Url", api.url())
				.putString("Promo_Url", api.url())
				.putString("CrossSell_Api_Url", api.url())
				.putString("Store_Url", StorePage.publish(api, "3.2.5"))
				.putString("photon_url", "127.0.0.1")
				// what the game's servers hand to the app: what's new, the word database's update, the profanity
				// warnings' threshold and the room game's share buttons
				.putString("WhatsNewsUrl", api.url() + "news.html")
				.putString("WhatsNewLink", api.url() + "news/more")
				.putInt("DownloadDbVersion", 2)
				.putString("DownloadDbUrl", api.url() + "sketchworddata.zip")
				.putInt("SwfMinimumBlacklistWarn", 1)
				.putInt("openGraphenable", 1)
				.commit();
	}

	/** Runs the main thread's queue until the view is shown, for at most ten seconds. */
	public static View waitFor(Activity activity, int id) throws InterruptedException {
		// 200 tries of 50 ms give about ten seconds, plus the time the queue itself takes.
		for (int i = 0; i < 200 && activity.findViewById(id) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Null if the view never showed; callers must check.
		return activity.findViewById(id);
	}

	/** The main menu as the next start opens it for a saved account (name and uuid) with the given coins for today. */
	public static MainMenu signedIn(Accounts.Account player, int coins) throws Exception {
		String name = player.username;
		Context app = RuntimeEnvironment.getApplication();
		// Loaded first, so the save keeps the other stored settings and changes only the uuid.
		SettingsStore store = new SettingsStore(app);
		store.load();
		store.putString("NewApiUUID", player.uuid);
		store.save();
		AppUtils.setCoinsToday(app, coins);
		AppUtils.putPrefString(app, "sketchWithFriendName", name);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Runs what onCreate queued before returning. Later work is left to waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** This version's what's new was seen as often as it shows, so the sign-in screen opens on its options. */
	public static void whatsNewSeen() {
		AppUtils.putPrefString(RuntimeEnvironment.getApplication(), "AppVersionNUmber", "3.2.5");
		AppUtils.putPrefInt(RuntimeEnvironment.getApplication(), "WhatsNewShowCount", 3);
	}

	/** The menu's player signs in to Facebook, as the given user, from the friends dialog. */
	public static MainMenu signInToFacebook(MainMenu menu, Facebook.User user) throws Exception {
		Facebook.signedIn = user;
		menu.findViewById(R.id.menuFbFriendsBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fbFriendsLoginBtn).performClick();
		waitUntil(() -> menu.getSharedPreferences("swf_preferrence", 0).getBoolean("fbDetailSentToServer", false));
		return menu;
	}

	public static Accounts.Account account(String name) {
		Accounts.Account account = new Accounts.Account();
		account.username = name;
		// Added under the Accounts class lock, since the web API handles its requests on other
		// threads.
		synchronized (Accounts.class) {
			Accounts.accounts.add(account);
		}
		return account;
	}

	/** The latest of the dialogs shown that holds the view, or null: the menu shows several at start. */
	public static android.app.Dialog dialogWith(int id) {
		android.app.Dialog found = null;
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			// Each match overwrites the last, so the latest matching dialog in show order wins.
			found = dialog.findViewById(id) != null ? dialog : found;
		}
		return found;
	}

	/** Each button shows whole on the screen (320 x 470 dp unless a test says otherwise), with its image, and the word on it, whole and not shrunk. */
	public static void assertWhollyShown(ImageView... buttons) {
		for (ImageView button : buttons) {
			Rect shown = new Rect();
			// The drawable's bounds are mapped through the image matrix and offset by the padding,
			// which places them inside the view.
			RectF image = new RectF(0, 0, button.getDrawable().getIntrinsicWidth(), button.getDrawable().getIntrinsicHeight());
			button.getImageMatrix().mapRect(image);
			image.offset(button.getPaddingLeft(), button.getPaddingTop());
			// A mapped width at least the intrinsic width means the image is not shrunk.
			assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth() && shown.height() == button.getHeight()
					&& image.left >= 0 && image.top >= 0 && image.right <= button.getWidth() && image.bottom <= button.getHeight()
					&& image.width() >= button.getDrawable().getIntrinsicWidth());
		}
	}

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so the test fails here after about ten seconds. A
		// condition that turns true on the last try still passes.
		assertTrue(done.getAsBoolean());
	}

	/** Follows the allow (or the cancel) link of the Twitter sign-in page that the app's sign-in dialog shows, until the dialog closes. */
	public static void answerTwitterSignIn(boolean allow) throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		// the dialog binds its views and loads the page 50 ms after it is made
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(R.id.twitterWebview);
		// The page is fetched over HTTP from the URL the WebView last loaded, because
		// Robolectric's WebView does not load pages.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"([^\"]*)\">" + (allow ? "Authorize" : "Cancel")).matcher(page);
		assertTrue(link.find());
		// Calling the WebViewClient directly acts as if the user had followed the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		// the token exchange runs on a thread of its own; the dialog closes once it is done
		waitUntil(() -> !dialog.isShowing());
	}

	/** Waits as waitUntil does, servicing the given game client (another player's) meanwhile. */
	public static void serviceUntil(app.lobby.session.SessionPeer peer, BooleanSupplier done) throws InterruptedException {
		waitUntil(() -> {
			// Bob's client is serviced before each check, so his messages are handled while the
			// app is polled.
			peer.service();
			return done.getAsBoolean();
		});
	}

	public static String post(String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(StartApp.App.api.url() + "rest").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response waits until the server has handled the form.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void start() throws Exception {
		GameServer games = new GameServer(5055);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// a new version's first start shows what's new over the sign-in screen
		waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("WhatsNewDialog") != null);
		// 480 × 800 pixels. Each root is laid out at width 480 and at most 800 high, then centred
		// vertically: a 600-high dialog is drawn from y = 100.
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (View root : new View[] { login.getWindow().getDecorView(),
				((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("WhatsNewDialog")).getDialog().getWindow().getDecorView() }) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, 480, root.getMeasuredHeight());
			canvas.save();
			canvas.translate(0, (800 - root.getMeasuredHeight()) / 2);
			root.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Sign-in screen with what's new saved to " + file.getAbsolutePath() + "; stand-ins: web API at "
				+ App.api.url() + ", game servers' master at " + games.masterAddress());
		// Closed so that port 5055 is free for the next run.
		games.close();
	}
}
