/*
 * Main menu activity that ties the player's name, the real-time game client, billing, ads and the
 * social features together. onCreate binds the views to listener classes, sets up billing for the
 * store in use, sends web-API calls through postApi, and starts the game client's thread once per
 * process. That client and ApplicationManager then call back through methods such as refreshView,
 * refreshOnlineCountUi and loadAvailableRooms, which pass UI work to runOnUiThread so they can be
 * called from other threads. Every web-API call goes to one endpoint built from the Api_Url
 * preference and carries a method name and the device uuid.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltador.analytics.FlurryTracker;
import com.soltador.billing.DialogReason;
import com.soltador.billing.IabHelper;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.billing.PurchaseRequest;
import com.soltador.billing.PurchaseResult;
import com.soltador.billing.SkuIds;
import com.soltador.billing.SubscriptionDialog;
import com.soltador.billing.SubscriptionListener;
import com.soltador.common.AppUtils;
import com.soltador.common.CharCipher;
import com.soltador.common.XmlUtils;
import com.soltador.common.ZipExtractor;
import com.soltador.promo.CrossPromo;
import com.soltador.registration.RegistrationData;
import com.soltador.store.Market;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The main menu: the player's name, quick play, private rooms, the other modes, leaderboard,
 * settings, Facebook friends, the store and its billing. It starts the real-time game client and
 * follows its state through refreshView().
 * <p>
 * Its listeners and runnables are classes of their own in this package, each named by what it
 * does (PlayClickListener, RefreshViewRunnable and the like).
 */
public class MainMenu extends TrackedActivity implements SubscriptionListener {
	/** The real-time client's service thread; started once for the process. */
	static Thread gameThread;
	/** One interstitial per launch. */
	static boolean interstitialShown;

	/**
	 * The same swf_preferrence file that TrackedActivity writes its Facebook and Twitter settings
	 * to.
	 */
	SharedPreferences prefs;
	EditText usernameEdit;
	View userEditBtnFrame, editBtn, saveBtn;
	ImageView userImg;
	View playBtn, playNowProgress;
	View leaderBtn, settingBtn, facebookFriendBtn, meVsBotBtn, artistryBtn, privateRoomBtn;
	TextView onlinePlayerCount, coinText;
	/**
	 * The last online total shown. It starts at -1, which differs from any count of zero or more,
	 * so the first count is always displayed.
	 */
	int onlinePlayerTotal = -1;
	ViewGroup adLayout;
	ListView roomList;

	Dialog fbFriendsDialog;
	GridView fbFriendsGrid;
	View fbFriendProgress;
	ArrayList<FriendScore> fbFriends = new ArrayList<FriendScore>();
	ImageLoader imageLoader;

	Dialog privateRoomDialog;
	View prvProgressBar, prvJoinBtn, prvCreateBtn;

	SubscriptionDialog purchaseDialog;
	PurchaseDatabase purchaseDb;
	WordDatabase wordDb;
	/**
	 * Room names in the order the list view shows them. loadAvailableRooms replaces this list on
	 * the UI thread.
	 */
	ArrayList<String> listedRooms = new ArrayList<String>();
	/**
	 * Properties of the last quick-play random join, reused by retryQuickPlay.
	 */
	HashMap quickPlayProperties;
	/**
	 * The defaults used when the word database has no General category row. loadRoomType
	 * overwrites them when the row exists.
	 */
	int roundDuration = 60;
	double multiplier = 1.0;
	String priceText;
	/** Currency code of priceText. */
	String priceCurrency;
	/** A restore was asked for by the player. */
	boolean restoreRequested;
	/** The billing helper is set up. */
	boolean billingReady;
	/**
	 * The Google Play billing helper. It is null for other stores, and the billing paths check for
	 * that before using it.
	 */
	IabHelper iabHelper;
	com.soltador.billing.ConsumeFinishedListener consumeFinishedListener;
	ZipExtractor wordDbExtractor;
	/** The HTTP client holds a handler only weakly once its request is done: the menu keeps them. */
	ArrayList<AsyncHttpResponseHandler> apiCalls = new ArrayList<AsyncHttpResponseHandler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ApplicationManager.pushActivity(this);
		prefs = getSharedPreferences("swf_preferrence", MODE_PRIVATE);
		purchaseDb = new PurchaseDatabase(this);
		wordDb = new WordDatabase(this).open();
		CharCipher.getInstance();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.main_menu);

		usernameEdit = (EditText) findViewById(R.id.menuUsername);
		userEditBtnFrame = findViewById(R.id.menuUserEditFrame);
		editBtn = findViewById(R.id.menuEditBtn);
		saveBtn = findViewById(R.id.menuSaveBtn);
		userImg = (ImageView) findViewById(R.id.menuUserImg);
		playBtn = findViewById(R.id.menuPlayBtn);
		playNowProgress = findViewById(R.id.menuPlayProgress);
		leaderBtn = findViewById(R.id.menuLeaderBtn);
		settingBtn = findViewById(R.id.menuSettingBtn);
		facebookFriendBtn = findViewById(R.id.menuFbFriendsBtn);
		meVsBotBtn = findViewById(R.id.menuMeVsBotBtn);
		artistryBtn = findViewById(R.id.menuArtistryBtn);
		privateRoomBtn = findViewById(R.id.menuPrivateRoomBtn);
		onlinePlayerCount = (TextView) findViewById(R.id.menuOnlineCount);
		coinText = (TextView) findViewById(R.id.menuCoinText);
		adLayout = (ViewGroup) findViewById(R.id.menuAdLayout);
		roomList = (ListView) findViewById(R.id.menuRoomList);

		editBtn.setOnClickListener(new EditNameClickListener(this));
		saveBtn.setOnClickListener(new SaveNameClickListener(this));
		usernameEdit.setOnEditorActionListener(new UsernameEditorActionListener(this));
		usernameEdit.setFilters(new InputFilter[] { new UsernameInputFilter(this) });
		playBtn.setOnClickListener(new PlayClickListener(this));
		leaderBtn.setOnClickListener(new LeaderBoardClickListener(this));
		settingBtn.setOnClickListener(new SettingsClickListener(this));
		facebookFriendBtn.setOnClickListener(new FacebookFriendsClickListener(this));
		findViewById(R.id.menuStoreBtn).setOnClickListener(new StoreClickListener(this));
		findViewById(R.id.menuCoinsBtn).setOnClickListener(new CoinsClickListener(this));
		// The click already arrives on the UI thread, so runOnUiThread runs the rules dialog at
		// once.
		findViewById(R.id.menuRulesBtn).setOnClickListener(v -> runOnUiThread(new RulesDialogRunnable(this)));
		roomList.setOnItemClickListener(new RoomListItemClickListener(this));
		meVsBotBtn.setOnClickListener(new MeVsBotClickListener(this));
		artistryBtn.setOnClickListener(new ArtistryClickListener(this));
		privateRoomBtn.setOnClickListener(new PrivateRoomClickListener(this));
		// The name edit buttons show unless the allowEditUsername preference has been set to
		// false.
		userEditBtnFrame.setVisibility(prefs.getBoolean("allowEditUsername", true) ? View.VISIBLE : View.INVISIBLE);
		// Loads the stored name first, then locks the field until the edit button is pressed.
		refreshPlayerName();
		setNameEditMode(false);
		// The avatar loads only when avatars are switched on and a picture address was stored by a
		// Facebook login.
		if (prefs.getBoolean("avatarOnOff", false) && prefs.getString("FbUrl", "").length() > 0) {
			loadFbAvatar();
		}

		// Registration info left in ApplicationManager is shown once as a reward dialog and then
		// cleared, so a later onCreate does not repeat it.
		if (ApplicationManager.getRegistrationInfo() != null) {
			showRewardDialog(ApplicationManager.getRegistrationInfo(), true);
			ApplicationManager.setRegistrationInfo(null);
		}

		// Billing depends on the store of the build. On Google Play the helper is set up
		// asynchronously with its listener. On Amazon, purchase results arrive through a
		// registered observer.
		if (StoreKeys.store == Market.GOOGLE_PLAY) {
			consumeFinishedListener = new InventoryRestoreListener(this);
			iabHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
			iabHelper.startSetup(new BillingSetupListener(this));
		} else if (StoreKeys.store == Market.AMAZON) {
			PurchasingManager.registerObserver(new PurchaseObserver(this));
		}
		postApi(apiParams("getpurchases"), new PurchasesResponseHandler(this));

		// The rate-prompt task runs once, three seconds after creation, on the Timer's own thread
		// rather than the UI thread.
		new Timer().schedule(new RatePromptTimerTask(this), 3000);
		// Account status is checked again only while the PendingBlackListCall flag is 1.
		if (prefs.getInt("PendingBlackListCall", 0) == 1) {
			postApi(apiParams("accountstatus"), new AccountStatusResponseHandler(this));
		}
		// A newer word database is downloaded when DownloadDbVersion is above currentdbversion.
		// Both default to 1, so nothing downloads until a higher version is stored.
		if (prefs.getInt("currentdbversion", 1) < prefs.getInt("DownloadDbVersion", 1)) {
			new DatabaseDownloadTask(this).execute(prefs.getString("DownloadDbUrl", ""));
		}
		// With a current Facebook token, the account link is sent once (tracked by
		// fbDetailSentToServer), and pending app requests are fetched every time.
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			if (!prefs.getBoolean("fbDetailSentToServer", false)) {
				sendFacebookLink();
			}
			GraphRequest.newGraphPathRequest(token, "me/apprequests", new AppRequestsCallback(this)).executeAsync();
		}

		setUpAds();
		refreshAdVisibility();
		updateCoinLabel();
		CrossPromo.showLaunchPromo(this);

		// The lock on the class keeps two menus created in turn from each starting a game thread.
		// ensureAppId runs before the game settings object starts running on the new thread.
		synchronized (MainMenu.class) {
			if (gameThread == null) {
				ApplicationManager.ensureAppId();
				gameThread = new Thread(ApplicationManager.getGameSettings());
				gameThread.start();
			}
		}
		refreshView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/MainMenu");
		EasyTracker.getTracker().dispatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These buttons are re-enabled each time the menu returns to the front. onActivityResult
		// also re-enables some of them by request code.
		for (View button : new View[] { leaderBtn, settingBtn, facebookFriendBtn, meVsBotBtn, artistryBtn, privateRoomBtn }) {
			button.setEnabled(true);
		}
		refreshPlayerName();
		updateCoinLabel();
		refreshView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first look at every result. A result it handles is not
		// passed on to the request codes below.
		if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the drawing screen opened by openDrawingScreen. Codes 2, 3 and 4
		// re-enable the bot, leaderboard and artistry buttons.
		if (requestCode == 1) {
			runOnUiThread(new GameResultRunnable(this, resultCode));
		} else if (requestCode == 2) {
			meVsBotBtn.setEnabled(true);
		} else if (requestCode == 3) {
			leaderBtn.setEnabled(true);
		} else if (requestCode == 4) {
			artistryBtn.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing the menu. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false)
					.setPositiveButton("Yes", new ExitYesListener(this)).setNegativeButton("No", new ExitNoListener(this)).show();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The items get a null listener here. The list view's own item listener is set after
			// show(), once the dialog has built its list.
			AlertDialog menu = new AlertDialog.Builder(this).setItems(new String[] { "Back to menu", "Quit" }, null).show();
			menu.getListView().setOnItemClickListener(new MenuKeyItemListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		// Both databases were opened in onCreate and are closed here after billing is disposed.
		purchaseDb.close();
		wordDb.close();
	}

	// ---- name editing

	void refreshPlayerName() {
		String name = prefs.getString("sketchWithFriendName", "");
		usernameEdit.setText(name);
		// The stored name is also copied into the first player of ApplicationManager's profile.
		ApplicationManager.getPlayerProfile().getPlayers().get(0).name = name;
	}

	void setNameEditMode(boolean editing) {
		usernameEdit.setFocusable(editing);
		usernameEdit.setFocusableInTouchMode(editing);
		usernameEdit.setCursorVisible(editing);
		editBtn.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
		saveBtn.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
		// Leaving edit mode drops focus, so the field stops taking input.
		if (!editing) {
			usernameEdit.clearFocus();
		}
	}

	/**
	 * Sends a down event and then an up event at the same instant, at 0,0 within the view, which
	 * the view handles as a tap.
	 */
	void simulateTap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	void hideKeyboard(View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void showNameConfirmDialog(String name) {
		Dialog dialog = newDialog(R.layout.name_confirm_dialog);
		((TextView) dialog.findViewById(R.id.nameConfirmText)).setText("Change your name to " + name + "?");
		dialog.findViewById(R.id.nameYesBtn).setOnClickListener(new NameYesClickListener(this, name, dialog));
		dialog.findViewById(R.id.nameNoBtn).setOnClickListener(new NameNoClickListener(this, dialog));
		dialog.findViewById(R.id.nameCloseBtn).setOnClickListener(new NameCloseClickListener(this, dialog));
		dialog.show();
	}

	void changeUsername(String name) {
		RequestParams params = apiParams("changeusername");
		params.put("username", name);
		postApi(params, new ChangeNameResponseHandler(this, name));
	}

	void showNameRequiredAlert() {
		new AlertDialog.Builder(this).setTitle("Name required").setMessage("Please enter your name first.")
				.setNeutralButton("OK", new NameAlertOkListener(this)).show();
	}

	// ---- playing

	/** Quick play: a random room of the general category. */
	void joinOrCreateRoom() {
		// Quick play always uses the General category, whatever category was chosen last.
		ApplicationManager.setGameMode(EntryComparable.ZERO);
		ApplicationManager.setCategoryName("General");
		loadRoomType();
		// Duration and multiplier are saved before the join, under the key multipler as it stands.
		prefs.edit().putInt("round_duration", roundDuration).putFloat("multipler", (float) multiplier).commit();
		quickPlayProperties = new HashMap();
		quickPlayProperties.put("room", "General");
		runOnUiThread(new JoinRandomRoomRunnable(this));
	}

	/** Round duration and score multiplier of the general category. */
	void loadRoomType() {
		Cursor cursor = wordDb.queryCategory("General");
		// When the category row is missing, the earlier values of roundDuration and multiplier
		// stay.
		if (cursor.moveToFirst()) {
			roundDuration = cursor.getInt(cursor.getColumnIndex("time"));
			// The multiplier is stored encoded. CharCipher.decode turns it into text that is
			// parsed as a float.
			multiplier = Float.parseFloat(CharCipher.decode(cursor.getString(cursor.getColumnIndex("multiplier"))));
		}
		cursor.close();
	}

	/** Analytics event of a chosen game mode. */
	void logMode(String mode) {
		FlurryTracker.logEvent("GameMode", "Mode", mode);
	}

	/**
	 * Matches substrings of every lobby room name, case-sensitive, so "art" counts as present when
	 * a room named "Party" exists.
	 */
	boolean hasRoomContaining(String name) {
		for (Object room : ApplicationManager.getGameSettings().getRooms().keySet()) {
			if (((String) room).contains(name)) {
				return true;
			}
		}
		return false;
	}

	void showPrivateRoomDialog() {
		privateRoomDialog = newDialog(R.layout.private_room_dialog);
		EditText edit = (EditText) privateRoomDialog.findViewById(R.id.prvRoomName);
		edit.setFilters(new InputFilter[] { new RoomNameInputFilter(this) });
		edit.setOnEditorActionListener(new RoomNameEditorActionListener(this));
		SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
		prvProgressBar = privateRoomDialog.findViewById(R.id.prvProgressBar);
		prvCreateBtn = privateRoomDialog.findViewById(R.id.prvCreateBtn);
		prvJoinBtn = privateRoomDialog.findViewById(R.id.prvJoinBtn);
		prvCreateBtn.setOnClickListener(new CreateRoomClickListener(this, edit, editor));
		prvJoinBtn.setOnClickListener(new JoinRoomClickListener(this, edit, editor));
		privateRoomDialog.findViewById(R.id.prvCloseBtn).setOnClickListener(new PrivateRoomCloseClickListener(this));
		// Loads the General duration and multiplier before showing the dialog, so both the create
		// and join buttons find them current.
		loadRoomType();
		privateRoomDialog.show();
		refreshView();
	}

	void showRoomInvitation(String html, String room) {
		runOnUiThread(new RoomInvitePopupRunnable(this, html, room));
	}

	// ---- billing

	public void onPurchaseRequested(PurchaseRequest request) {
		// Amazon purchases go through PurchasingManager, whose result reaches the observer
		// registered in onCreate. On Google Play the helper runs the flow with request code 10001,
		// and its result comes back through onActivityResult. With neither, nothing happens.
		if (StoreKeys.store == Market.AMAZON) {
			PurchasingManager.initiatePurchaseRequest(request.getSku());
		} else if (iabHelper != null) {
			iabHelper.launchPurchaseFlow(this, request.getSku(), 10001, new PurchaseFlowListener(this));
		}
	}

	void showSubscriptionDialog(DialogReason reason) {
		purchaseDialog = new SubscriptionDialog(this, this, reason);
		// A cached price is used directly. Otherwise the inventory is queried only once billing is
		// ready, and the dialog opens without a price in the meantime.
		if (priceText != null) {
			purchaseDialog.setPrice(priceText);
		} else if (billingReady) {
			iabHelper.queryInventoryAsync(new PriceQueryListener(this));
		}
		purchaseDialog.show();
	}

	void dismissPurchaseDialog() {
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
	}

	void showToast(String message) {
		runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
	}

	/** Records a Google Play purchase; a new one is also reported to the server. */
	void addPurchase(PurchaseResult purchase, boolean report) {
		// Each purchase is stored with quantity 1 and the store's own order id, state, time and
		// payload.
		purchaseDb.recordPurchase(purchase.getOrderId(), purchase.getSku(), 1, purchase.getPurchaseState(),
				purchase.getPurchaseTime(), purchase.getDeveloperPayload());
		if (report) {
			purchaseDb.sendPurchaseToServer(purchase.getOrderId(), purchase.getSku(), 1, purchase.getPurchaseState(),
					purchase.getPurchaseTime(), purchase.getDeveloperPayload());
		}
	}

	/** Records an Amazon purchase; a new one is also reported to the server. */
	void saveAmazonReceipt(Receipt receipt, boolean report) {
		// The time is the subscription start when the receipt has a subscription period, and the
		// current time otherwise. The purchase token serves as the order id, with state 0 and an
		// empty payload.
		long time = receipt.getSubscriptionPeriod() != null ? receipt.getSubscriptionPeriod().getStartDate().getTime()
				: System.currentTimeMillis();
		purchaseDb.recordPurchase(receipt.getPurchaseToken(), receipt.getSku(), 1, 0, time, "");
		if (report) {
			purchaseDb.sendPurchaseToServer(receipt.getPurchaseToken(), receipt.getSku(), 1, 0, time, "");
		}
	}

	/** The amount in the subscription price text, 0 when there is none. */
	double parseAmount() {
		try {
			// Removes everything but digits and dots before parsing, so "$4.99" gives 4.99. A null
			// price, or text left with no number such as "Free", throws and yields 0.
			return Double.parseDouble(priceText.replaceAll("[^0-9.]", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	void updateCoinLabel() {
		// Test mode shows Unlimited instead of today's coin count.
		runOnUiThread(() -> coinText.setText(StoreKeys.testMode ? "Unlimited" : String.valueOf(AppUtils.getCoinsToday(this))));
	}

	/** Banner shown unless the ad-free item is bought. */
	void refreshAdVisibility() {
		// The ad-free SKU checked depends on the store. Its bought state is stored through
		// setInitialized, and showAd and checkFirstAdLaunch read it back through isInitialized.
		boolean adFree = purchaseDb.isBought(StoreKeys.store == Market.GOOGLE_PLAY ? SkuIds.ADFREE_ANMOB : SkuIds.ADFREE_AMMOB);
		ApplicationManager.setInitialized(adFree);
		runOnUiThread(() -> {
			if (adFree) {
				hideBanner(adLayout);
			} else {
				adLayout.setVisibility(View.VISIBLE);
				showAd(true, adLayout);
			}
		});
	}

	/** Reports the purchases the server has not confirmed yet. */
	void sendUnsyncedPurchases() {
		Cursor cursor = purchaseDb.getUnsyncedPurchases();
		if (cursor == null) {
			return;
		}
		for (boolean row = cursor.getCount() > 0; row; row = cursor.moveToNext()) {
			purchaseDb.sendPurchaseToServer(cursor.getString(0), cursor.getString(1), cursor.getInt(3), cursor.getInt(2),
					cursor.getLong(4), cursor.getString(5));
		}
		cursor.close();
	}

	void checkFirstAdLaunch() {
		// The launch interstitial shows at most once per process, and never once the ad-free item
		// is bought.
		if (!interstitialShown && !ApplicationManager.isInitialized()) {
			interstitialShown = true;
			runOnUiThread(() -> showAd(false, null));
		}
	}

	void showRestoreError() {
		runOnUiThread(new NotificationAlertRunnable(this, "Your purchases could not be restored. Please try again later."));
	}

	// ---- Facebook and Twitter

	/** Twitter sign-in, from the settings. */
	void loginToTwitter() {
		twitterLogin();
	}

	void loadFbAvatar() {
		new FbAvatarTask(this).execute(new Void[0]);
	}

	void showFacebookFriendsDialog() {
		fbFriendsDialog = newDialog(R.layout.fb_friends_dialog);
		// Turns cancel back on, which newDialog disables, so the cancel listener below can fire.
		fbFriendsDialog.setCancelable(true);
		fbFriendsGrid = (GridView) fbFriendsDialog.findViewById(R.id.fbFriendsGrid);
		fbFriendProgress = fbFriendsDialog.findViewById(R.id.fbFriendsProgress);
		Button login = (Button) fbFriendsDialog.findViewById(R.id.fbFriendsLoginBtn);
		login.setOnClickListener(new FriendsLoginClickListener(this, login));
		fbFriendsDialog.setOnCancelListener(new FriendsDialogCancelListener(this));
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Without a token, only the login button shows and the spinner is hidden. With a token,
		// the login button goes, the friend list is reset and the friends are requested.
		if (token != null) {
			login.setVisibility(View.GONE);
			fbFriends = new ArrayList<FriendScore>();
			GraphRequest.newMyFriendsRequest(token, new FriendsListCallback(this)).executeAsync();
		} else {
			fbFriendProgress.setVisibility(View.INVISIBLE);
		}
		fbFriendsDialog.show();
	}

	void loginToFacebook() {
		facebookLogin();
	}

	@Override
	protected void onFacebookLogin() {
		// After a successful login, the Facebook id is linked on the server. A failed login does
		// nothing more here.
		if (fbLoggedIn) {
			sendFacebookLink();
		}
	}

	/** Links the signed-in Facebook user to this account. */
	void sendFacebookLink() {
		RequestParams params = apiParams("linkfacebook");
		params.put("fbid", prefs.getString("FbUID", ""));
		// Needs a current access token. Both calls in this class come after a token was found or a
		// login succeeded.
		params.put("fbToken", AccessToken.getCurrentAccessToken().getToken());
		postApi(params, new FacebookLinkResponseHandler(this));
	}

	/** Reads the friends' scores from the server; runs on a worker thread. */
	void fetchFriendScores(String ids) throws Exception {
		// Spaces are stripped from the ids before they are sent, and the reply is read as XML.
		Document doc = XmlUtils.parseXml(postApiNow("getfriendscores", "fbids", ids.replace(" ", "")));
		NodeList scores = (NodeList) XPathFactory.newInstance().newXPath().compile("/Response/friend").evaluate(doc, XPathConstants.NODESET);
		for (int i = 0; i < scores.getLength(); i++) {
			Element score = (Element) scores.item(i);
			// Each returned score is set on every loaded friend with a matching fbid. Friends
			// without a row keep their earlier score.
			for (FriendScore friend : fbFriends) {
				if (friend.userId.equals(score.getAttribute("fbid"))) {
					friend.score = Integer.parseInt(score.getAttribute("score"));
				}
			}
		}
		// The grid is redrawn on the UI thread, because this method runs on a worker thread.
		runOnUiThread(new FriendsGridRunnable(this));
	}

	void inviteFriend(String userId) {
		runOnUiThread(new ShowFriendInviteRunnable(this, userId));
	}

	void showInviteDialog(String userId) {
		Dialog dialog = newDialog(R.layout.invite_dialog);
		EditText message = (EditText) dialog.findViewById(R.id.inviteMessage);
		dialog.findViewById(R.id.inviteSendBtn).setOnClickListener(new FriendInviteSendClickListener(this, dialog, userId, message));
		dialog.findViewById(R.id.inviteCloseBtn).setOnClickListener(new FriendInviteCloseClickListener(this, dialog));
		dialog.show();
	}

	// ---- dialogs and misc

	/** The coins given at sign-in and the bonus coins. */
	void showRewardDialog(RegistrationData data, boolean refresh) {
		Dialog dialog = newDialog(R.layout.reward_dialog);
		dialog.setCancelable(data.cancelable);
		((TextView) dialog.findViewById(R.id.rewardTitle)).setText(data.title);
		((TextView) dialog.findViewById(R.id.rewardCoins)).setText("+" + data.coinsAwarded + " coins" + (data.bonusCoinsAwarded > 0 ? ", +" + data.bonusCoinsAwarded + " bonus" : ""));
		((TextView) dialog.findViewById(R.id.rewardMessage)).setText(data.message);
		dialog.findViewById(R.id.rewardCloseBtn).setOnClickListener(new RewardCloseClickListener(this, dialog, refresh));
		dialog.findViewById(R.id.rewardOkBtn).setOnClickListener(new RewardOkClickListener(this, dialog));
		dialog.show();
	}

	void refreshNameAndCoins() {
		refreshPlayerName();
		updateCoinLabel();
	}

	void showServerMessage(String title, String message) {
		runOnUiThread(new BanDialogRunnable(this, title, message));
	}

	void showReconnectUi() {
		runOnUiThread(new ReconnectRunnable(this));
	}

	/** Deletes the downloaded word-database archive. */
	void deleteWordDbArchive() {
		new File(getFilesDir(), "sketchworddata.zip").delete();
	}

	/** Reports a rejected word; runs on a worker thread. */
	void sendProfanityWord(String word, String uuid) {
		try {
			// Blocks on the network through postApiNow. A failure is only printed.
			postApiNow("setprofanity", "word", word, "UUID", uuid);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---- called by ApplicationManager and the game client

	void refreshView() {
		runOnUiThread(new RefreshViewRunnable(this));
	}

	/** The connection was lost. */
	void showConnectionError() {
		runOnUiThread(new ConnectionErrorRunnable(this));
	}

	/** A room was joined: the drawing screen opens. */
	void openDrawingScreen() {
		// Request code 1 routes the drawing screen's result to GameResultRunnable in
		// onActivityResult.
		runOnUiThread(() -> startActivityForResult(new Intent(this, FingerPaint.class), 1));
	}

	public void enablePlayButton() {
		runOnUiThread(new EnablePlayRunnable(this));
	}

	/** Called every 20 ms by the game client: shows the online count when it changes. */
	public void refreshOnlineCountUi() {
		// Runs off the UI thread and posts to it only when the total changes, e.g. 12 players on
		// the master and 30 in rooms shows 42.
		int total = ApplicationManager.getGameSettings().getPlayersOnMaster() + ApplicationManager.getGameSettings().getPlayersInRooms();
		if (total != onlinePlayerTotal) {
			onlinePlayerTotal = total;
			runOnUiThread(new OnlineCountRunnable(this));
		}
	}

	/** No random room matched: a new one is made with the same properties. */
	public void createRandomRoom(HashMap properties) {
		runOnUiThread(() -> ApplicationManager.getGameSettings().createRandomRoom(properties));
	}

	/** The room was full: quick play again. */
	public void retryQuickPlay() {
		runOnUiThread(new RetryRandomRoomRunnable(this, quickPlayProperties));
	}

	/** Lists the lobby's rooms, the fullest first. */
	public void loadAvailableRooms() {
		List<EntryComparable> entries = new ArrayList<EntryComparable>();
		for (Object entry : ApplicationManager.getGameSettings().getRooms().entrySet()) {
			// Each room entry is wrapped with its insertion index and name. Sorting uses
			// EntryComparable's own order, reversed.
			entries.add(new EntryComparable(entries.size(), (String) ((java.util.Map.Entry) entry).getKey(), (java.util.Map.Entry) entry));
		}
		Collections.sort(entries, Collections.reverseOrder());
		ArrayList<String> rooms = new ArrayList<String>();
		for (EntryComparable entry : entries) {
			rooms.add(entry.getKey());
		}
		// The new names and their adapter are swapped in together on the UI thread, so listedRooms
		// and the visible list change at the same moment.
		runOnUiThread(() -> {
			listedRooms = rooms;
			roomList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rooms));
		});
	}

	// ---- helpers

	private Dialog newDialog(int layout) {
		// Every dialog built here is untitled, full width and not cancelable. A caller that wants
		// cancel must turn it back on, as the friends dialog does.
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Bg);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		return dialog;
	}

	private String apiUrl() {
		return prefs.getString("Api_Url", "https://drawing-game.example/") + "app/SketchWFriends/scripts/public/api/rest";
	}

	private RequestParams apiParams(String method) {
		RequestParams params = new RequestParams();
		params.put("method", method);
		// Every asynchronous call carries the method name and the device uuid. Callers add their
		// own fields afterwards.
		params.put("uuid", AppUtils.getUuid(this));
		return params;
	}

	private void postApi(RequestParams params, AsyncHttpResponseHandler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
		// The handler goes into apiCalls before the request starts, so the menu holds it for the
		// whole request.
		apiCalls.add(handler);
		client.post(apiUrl(), params, handler);
	}

	/** A web-API call on the calling thread: the method, then name/value pairs; returns the reply. */
	private String postApiNow(String method, String... fields) throws IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("method", method));
		form.add(new BasicNameValuePair("uuid", AppUtils.getUuid(this)));
		// Reads fields in name/value pairs and drops an odd trailing name, e.g. ("word", "w", "x")
		// sends only word=w.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		HttpPost post = new HttpPost(apiUrl());
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// Blocks until the whole reply is read as UTF-8, so callers run it on worker threads.
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
	}
}
