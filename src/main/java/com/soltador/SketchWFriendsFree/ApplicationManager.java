/*
 * Application subclass that keeps the game's process-wide state in static fields and routes
 * network game events to whichever activity is on top. Activities register with pushActivity and
 * leave through popActivity or clearActivities. The top of that stack backs getCurrentActivity,
 * getCurrentContext, getPreferences and both raw-resource pattern loaders, so those need at least
 * one pushed activity. The on* event methods update gameState and call refresh methods on MainMenu
 * or FingerPaint when one of them is current. onCreate starts promotion and analytics, then
 * configures the shared image loader one second later.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.soltador.analytics.FlurryTracker;
import com.soltador.game.DialogHelper;
import com.soltador.game.PhotonGameClient;
import com.soltador.game.RoomState;
import com.soltador.promo.CrossPromo;
import com.soltador.promo.crosssell.CrossSellDialog;
import com.soltador.registration.RegistrationData;
import com.soltador.store.log.SoltadorLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class ApplicationManager extends Application {
	/**
	 * Untyped stack of Activity objects, with the last element treated as the foreground screen.
	 * Entries are added only by pushActivity, and each popped entry is finished.
	 */
	private static Stack activityStack = new Stack();

	private static RoomState playerProfile = null;
	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public static boolean initialized = false;
	public static ArrayList bannedRooms = new ArrayList();
	public static String shareComment = "";
	static String categoryName;
	static CustomPaintView paintView;
	static int gameMode;
	private static Context appContext;
	private static String keyword;
	private static RegistrationData registrationInfo = null;
	// statically the game settings
	static PhotonGameClient gameSettings = new PhotonGameClient();
	/**
	 * Game state values used here: 1 after onConnectionLost, 2 after onLobbyJoined, 3 after
	 * onPlayerJoining from 2.
	 */
	static int gameState = 1;
	public static String profanityRegex = "";
	public static String ultraProfanityRegex = "";

	public static void setGameState(int state) {
		gameState = state;
	}

	public static void pushActivity(Activity a) {
		activityStack.push(a);
		// playerProfile and pendingItems are created on the first push, so getPlayerProfile
		// returns null until some activity has been pushed.
		if (playerProfile == null) {
			playerProfile = new RoomState();
		}

		if (pendingItems == null) {
			pendingItems = new ArrayList();
		}
	}

	public static void setPaintView(final CustomPaintView paintView) {
		ApplicationManager.paintView = paintView;
	}

	public static void setRegistrationInfo(final RegistrationData data) {
		registrationInfo = data;
	}

	/**
	 * Created lazily by the first pushActivity and null before that.
	 */
	private static ArrayList pendingItems = null;
	private static ArrayList clues = new ArrayList();

	public static void setKeyword(final String word) {
		keyword = word;
	}

	public static void setInitialized(final boolean init) {
		initialized = init;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static RegistrationData getRegistrationInfo() {
		return registrationInfo;
	}

	public static void setGameMode(final int mode) {
		gameMode = mode;
	}

	public static boolean containsProfanity(final String search) {
		// An empty pattern means "not loaded yet". If the resource itself trims to empty, the
		// pattern stays empty and is reloaded on every call.
		if (profanityRegex != null && profanityRegex.length() == 0) {
			loadProfanityRegex();
		}
		boolean result = false;

		Log.d("Start", "Checking");

		// Splits on runs of whitespace and strips non-word characters from each piece, so "hello,
		// w-o-r-ld!" is checked as "hello" and "world". matches needs the whole word to fit the
		// pattern, not just a part of it.
		final String[] words = search.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			// You may want to check for a non-word character before blindly
			// performing a replacement
			// It may also be necessary to adjust the character class
			words[i] = words[i].replaceAll("[^\\w]", "");

			// Pieces that become empty, such as "!!!", are skipped. The first matching word ends
			// the scan with true, and later words are not logged.
			if (words[i].length() > 0 && words[i].matches(profanityRegex)) {
				// You may want to append the matched string to a list
				// before breaking
				result = true;

				Log.d("BAD", words[i].toString());
				break;
			} else {
				Log.d("GOOD", words[i].toString());
			}
		}

		return result;
	}

	public static int getGameState() {
		return gameState;
	}

	public static boolean containsUltraProfanity(final String search) {
		// Same steps as containsProfanity, but with its own pattern loaded from a separate
		// resource.
		if (ultraProfanityRegex != null && ultraProfanityRegex.length() == 0) {
			loadUltraProfanityRegex();
		}
		boolean result = false;

		Log.d("Start", "Checking");

		final String[] words = search.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			// You may want to check for a non-word character before blindly
			// performing a replacement
			// It may also be necessary to adjust the character class
			words[i] = words[i].replaceAll("[^\\w]", "");

			if (words[i].length() > 0 && words[i].matches(ultraProfanityRegex)) {
				// You may want to append the matched string to a list
				// before breaking
				result = true;
				Log.d("ULTRA BAD", words[i].toString());
				break;
			} else {
				Log.d("GOOD", words[i].toString());
			}
		}

		return result;
	}

	public static PhotonGameClient getGameSettings() {
		return gameSettings;
	}

	public static void setShareComment(final String comment) {
		shareComment = comment;
	}

	public static Context getCurrentContext() {
		// Same lookup as getCurrentActivity, returning null when no activity is on the stack.
		return activityStack.isEmpty() ? null
				: (Activity) activityStack.lastElement();
	}

	public static void setCategoryName(final String categoryName) {
		ApplicationManager.categoryName = categoryName;
	}

	public static Activity getCurrentActivity() {
		return activityStack.isEmpty() ? null
				: (Activity) activityStack.lastElement();
	}

	/**
	 * Finishes the removed activity. On an empty stack, Stack.pop throws EmptyStackException.
	 */
	public static void popActivity() {
		((Activity) activityStack.pop()).finish();
	}

	public static void clearActivities() {
		// Pops and finishes every activity, top first, while holding the gameSettings monitor.
		synchronized (gameSettings) {
			while (!activityStack.isEmpty()) {
				((Activity) activityStack.pop()).finish();
			}
		}
	}

	public static synchronized void ensureAppId() {
		// Runs under the class lock shared with the synchronized event methods, and clears the app
		// id only while it still equals the placeholder text.
		if (gameSettings.getAppId().equals("<insert your appid here>")) {
			gameSettings.setAppId("");
		}
	}

	static public synchronized void onRoomListUpdate() {
		final Activity current = ApplicationManager.getCurrentActivity();
		if (current instanceof MainMenu) {
			((MainMenu) current).refreshView();
		}
	}

	static public synchronized void onNetworkActivity() {
		final Activity current = ApplicationManager.getCurrentActivity();
		if (current instanceof MainMenu) {
			((MainMenu) current).refreshView();
		}
	}

	static public synchronized void onConnectionLost() {
		// Resets state to 1 whichever screen is showing. Only a current MainMenu shows the error
		// and asks gameSettings to reconnect, while a current FingerPaint instead leaves its room.
		gameState = 1;
		final Activity current = ApplicationManager.getCurrentActivity();
		if (current instanceof MainMenu) {
			((MainMenu) current).refreshView();

			DialogHelper.dismiss();
			((MainMenu) current).showConnectionError();

			getGameSettings().reconnect();
		}

		if (current instanceof FingerPaint) {
			((FingerPaint) current).leaveRoom();
			DialogHelper.dismiss();
		}
	}

	static public synchronized void onLobbyJoined() {
		gameState = 2;
		final Activity current = ApplicationManager.getCurrentActivity();
		if (current instanceof MainMenu) {
			DialogHelper.dismiss();
			((MainMenu) current).refreshView();
		}
	}

	static public synchronized void onPlayerJoining() {
		// Only a join that arrives in the lobby state 2 moves to state 3 and, on MainMenu, opens
		// the drawing screen. A join in any other state is handled as a plain room update.
		if (gameState == 2) {
			gameState = 3;
			final Activity current = ApplicationManager.getCurrentActivity();
			if (current instanceof MainMenu) {
				((MainMenu) current).refreshView();
				((MainMenu) current).openDrawingScreen();
			}
			if (current instanceof FingerPaint) {
				((FingerPaint) current).refreshLayout();
			}
		} else {
			onRoomUpdate();
		}
	}

	static public synchronized void onRoomUpdate() {
		final Activity current = ApplicationManager.getCurrentActivity();

		if (current instanceof MainMenu) {
			((MainMenu) current).refreshView();
		}
		if (current instanceof FingerPaint) {
			((FingerPaint) current).refreshLayout();
		}
	}

	static public synchronized void onPlayerLeaving() {
		// Both screens refresh, and any dialog is dismissed even when neither MainMenu nor
		// FingerPaint is on top.
		SoltadorLog.logInfo("Player leave game. Bye, player!");

		final Activity current = ApplicationManager.getCurrentActivity();
		if (current instanceof MainMenu) {
			((MainMenu) current).refreshView();
		}

		if (current instanceof FingerPaint) {
			((FingerPaint) current).refreshLayout();
		}
		DialogHelper.dismiss();

	}

	public static CustomPaintView getPaintView() {
		return paintView;
	}

	public static String getKeyword() {
		return keyword;
	}

	public static RoomState getPlayerProfile() {
		return playerProfile;
	}

	public static void loadProfanityRegex() {
		// Reads the pattern through the top activity's Resources, so an empty activity stack
		// leaves current null here.
		final Activity current = ApplicationManager.getCurrentActivity();

		final InputStream inputStream = current.getResources()
				.openRawResource(R.raw.profanity_regex);

		final InputStreamReader inputreader = new InputStreamReader(inputStream);
		final BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		final StringBuilder text = new StringBuilder();

		// The reader, and with it the resource stream, is closed on every path.
		try (buffreader) {
			// Lines are joined with a trailing newline each, and the result, trimmed of the last
			// one (no word holds a newline), becomes the pattern. A read error keeps whatever text
			// was read so far.
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (final IOException e) {
			Log.d("ERROR", e.toString());
		}

		profanityRegex = text.toString().trim();
	}

	public static void loadUltraProfanityRegex() {
		// Same steps as loadProfanityRegex for the ultra pattern's resource.
		final Activity current = ApplicationManager.getCurrentActivity();

		final InputStream inputStream = current.getResources()
				.openRawResource(R.raw.ultra_profinity_regex);

		final InputStreamReader inputreader = new InputStreamReader(inputStream);
		final BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		final StringBuilder text = new StringBuilder();

		try (buffreader) {
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (final IOException e) {
			Log.d("ERROR", e.toString());
		}

		ultraProfanityRegex = text.toString().trim();
	}

	public static SharedPreferences getPreferences() {
		// Opens one private preferences file by fixed name through the top activity, so every
		// screen reads the same stored values.
		return getCurrentActivity().getSharedPreferences(
				"swf_preferrence", Activity.MODE_PRIVATE);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static ArrayList getClues() {
		return clues;
	}

	public static String getShareComment() {
		return shareComment;
	}

	public static int getGameMode() {
		return gameMode;
	}

	public static String getCategoryName() {
		return categoryName;
	}

	@Override
	public void onCreate() {
		// Set before anything else, so getAppContext returns this Application for all later calls.
		appContext = this;
		super.onCreate();

		// A failure starting promotion or analytics is printed and does not stop the image loader
		// setup below.
		try {
			CrossPromo.initialize(this, "SketchWFriendsFree",
					"v3.2.5", StoreKeys.store,
					false, false, false);

			FlurryTracker.startSession(this, StoreKeys.getApiKey(), false);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		try {
			// The Handler is created on the thread running onCreate, so command runs there after
			// 1000 ms, and imageLoader stays null until then.
			final Handler handler = new Handler();
			// image loader setup, run one second after start
			final Runnable command = new Runnable() {

				public void run() {
					// Display defaults are ARGB_8888 bitmaps with memory and disk caching, a 750
					// ms delay before each load, power-of-two downsampling, and a transparent stub
					// shown while loading.
					final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
							.cacheOnDisk(true)
							.delayBeforeLoading(750)
							.imageScaleType(
									com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.showStubImage(R.drawable.cs_fulltransparent).build();

					// The memory cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes and keeps
					// one size per image. Three worker threads at priority 5 take tasks in FIFO
					// order.
					final com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
							getApplicationContext())
							.defaultDisplayImageOptions(defaultOptions)
							.denyCacheImageMultipleSizesInMemory()
							.memoryCache(
									new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(5 * 1024 * 1024))
							.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO).threadPoolSize(3)
							.threadPriority(5).writeDebugLogs().build();

					imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

					imageLoader.init(config);

					// Runs after init, so the cross-sell dialog switches to the default loader
					// only once that loader is configured.
					CrossSellDialog.setUseDefaultLoader(true);
				}
			};
			handler.postDelayed(command, 1000);

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

}
