/*
 * Drives LoginActivity under StartApp.App, whose web API holds the Accounts records, the version
 * lists and the news. The static helpers are shared: until polls while advancing the main looper's
 * clock, next waits for and consumes a started intent, dialog waits for a DialogFragment by tag,
 * and account creates a record with a derived email and the password "secret". Each test first
 * marks What's New as seen. Each test ends by clearing the static Facebook token so that no test
 * inherits another's sign-in.
 */
package com.soltador.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.soltador.StartApp;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.AppUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class LoginActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void whatsNewSeen() {
		// Without this, the What's New dialog would come before the sign-in options. The test for
		// it resets the show count to 0.
		StartApp.whatsNewSeen();
	}

	@After
	public void signOutOfFacebook() {
		AccessToken.setCurrentAccessToken(null);
	}

	/** Waits for the condition, running the main thread and its clock (the screen shows the server's messages a second late). */
	static void until(BooleanSupplier done) throws InterruptedException {
		StartApp.waitUntil(() -> {
			// Each poll moves the main looper's clock forward 100 ms, so delayed posts such as
			// late server messages eventually run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static Intent next(Activity activity) throws InterruptedException {
		// peek does not consume the intent and get does, so each call returns the next intent only
		// once.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void opensTheMainMenu(Activity login) throws InterruptedException {
		assertEquals(MainMenu.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns "" when no dialog exists or the latest one has no commonDialog_message view.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.commonDialog_message);
		return text == null ? "" : text.getText().toString();
	}

	static void register(LoginActivity login, String email) throws InterruptedException {
		((EditText) StartApp.waitFor(login, R.id.CreateLoginEmail)).setText(email);
		login.findViewById(R.id.GoBtn).performClick();
	}

	static View dialog(LoginActivity login, String tag) throws InterruptedException {
		until(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	static Accounts.Account account(String name, String status, long lastLogin) {
		Accounts.Account account = StartApp.account(name);
		account.email = name + "@example.org";
		account.password = "secret";
		account.status = status;
		account.lastLogin = lastLogin;
		return account;
	}

	/** The version list with the given versions, served by the web-API stand-in and set as the one to check. */
	void versionList(String name, String versions) {
		// The running app looks under versions, anmob, free. The free element's url is the store
		// link that the update button opens.
		StartApp.App.api.file("/" + name, ("<versions><anmob><free url=\"market://details?id=new\">" + versions
				+ "</free></anmob></versions>").getBytes(StandardCharsets.UTF_8));
		AppUtils.putPrefString(app, "Versions_Url", StartApp.App.api.url() + name);
	}

	@Test
	public void launcherChecksTheVersionThenShowsTheSignInOptions() throws Exception {
		Activity login = start();
		assertNotNull(StartApp.waitFor(login, R.id.GoBtn));
		assertNotNull(login.findViewById(R.id.loginfbBtn));
	}

	@Test
	public void whatsNewShowsAtMostThreeTimesPerVersion() throws Exception {
		// With the count reset, the first three starts show the dialog and the fourth does not.
		// Changing the stored version to 3.2.4 makes it show again, so the count applies per
		// stored version.
		AppUtils.putPrefInt(app, "WhatsNewShowCount", 0);
		LoginActivity login = start();
		View news = dialog(login, "WhatsNewDialog");
		news.findViewById(R.id.read_more_btn).performClick();
		// Read more opens news/more on the API URL.
		assertEquals(StartApp.App.api.url() + "news/more", shadowOf(login).getNextStartedActivity().getDataString());
		news.findViewById(R.id.whatnew_close_btn).performClick();
		assertNotNull(StartApp.waitFor(login, R.id.GoBtn));

		assertNotNull(dialog(start(), "WhatsNewDialog"));
		assertNotNull(dialog(start(), "WhatsNewDialog"));
		LoginActivity fourth = start();
		assertNotNull(StartApp.waitFor(fourth, R.id.GoBtn));
		assertNull(fourth.getSupportFragmentManager().findFragmentByTag("WhatsNewDialog"));

		AppUtils.putPrefString(app, "AppVersionNUmber", "3.2.4");
		assertNotNull(dialog(start(), "WhatsNewDialog"));
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndAForcedOneOffersNoWayOn() throws Exception {
		// The forced entry, 3.2.4, is not offered, and the dialog shows 3.2.6's text together with
		// a later button.
		versionList("newer.xml", "<version code=\"3.2.4\" forceUpdate=\"1\">Old</version><version code=\"3.2.6\" forceUpdate=\"0\">Faster</version>");
		LoginActivity login = start();
		View update = dialog(login, "VersionDialog");
		assertEquals("Faster", ((TextView) update.findViewById(R.id.upgrade_title_desc)).getText().toString());
		update.findViewById(R.id.upgrade_now_btn).performClick();
		assertEquals("market://details?id=new", shadowOf(login).getNextStartedActivity().getDataString());
		update.findViewById(R.id.upgrade_later_btn).performClick();
		assertNotNull(StartApp.waitFor(login, R.id.GoBtn));

		// The forced 3.2.7 entry is shown even though 3.3 is higher, and its dialog hides both
		// ways past it.
		versionList("forced.xml", "<version code=\"3.3\" forceUpdate=\"0\">Later</version><version code=\"3.2.7\" forceUpdate=\"1\">Needed</version>");
		update = dialog(start(), "VersionDialog");
		assertEquals("Needed", ((TextView) update.findViewById(R.id.upgrade_title_desc)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.upgrade_later_btn).getVisibility());
		assertEquals(View.GONE, update.findViewById(R.id.upgrade_close_btn).getVisibility());
		assertEquals(View.VISIBLE, update.findViewById(R.id.upgrade_now_btn).getVisibility());
	}

	@Test
	public void signingUpByEmailOpensTheMainMenuWithTheSignUpCoins() throws Exception {
		LoginActivity login = start();
		register(login, "ann@example.org");
		Intent next = next(login);
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// New accounts are appended, so the last element is the one just registered.
		Accounts.Account ann = Accounts.accounts.get(Accounts.accounts.size() - 1);
		assertEquals("ann@example.org", ann.email);
		// An account created by email sign-up starts as inactive.
		assertEquals("inactive", ann.status);

		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		// Idling runs the work that the menu posts while starting, including the coin text and the
		// start dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(Accounts.SIGN_UP_COINS), ((TextView) menu.findViewById(R.id.menuCoinText)).getText().toString());
		// one of the dialogs the menu shows at start
		TextView reward = (TextView) StartApp.dialogWith(R.id.rewardCoins).findViewById(R.id.rewardCoins);
		assertTrue(reward.getText().toString().startsWith("+" + Accounts.SIGN_UP_COINS));
	}

	@Test
	public void aWhitelistedAccountOpensTheMainMenuWithTheSignUpCoins() throws Exception {
		// Whitelisted and blacklisted accounts are created before start so the server knows them
		// when the email is sent.
		account("wendy", "whitelisted", 0);
		LoginActivity login = start();
		register(login, "wendy@example.org");
		opensTheMainMenu(login);
		assertEquals(Accounts.SIGN_UP_COINS, AppUtils.getCoinsToday(app));
	}

	@Test
	public void aBlacklistedAccountGetsTheBanNoticeAndTheScreenCloses() throws Exception {
		account("bill", "blacklisted", 0);
		LoginActivity banned = start();
		register(banned, "bill@example.org");
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.BlackListAlertText) != null);
		assertEquals("This account is banned for breaking the rules.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.BlackListAlertText)).getText().toString());
		// Cancelling the ban notice is what finishes the screen.
		ShadowDialog.getLatestDialog().cancel();
		until(banned::isFinishing);
	}

	@Test
	public void anEmptyOrMalformedEmailShowsTheErrorAndSendsNothing() throws Exception {
		LoginActivity login = start();
		// Both the empty string and an address whose domain has no dot are rejected. Nothing is
		// saved under "registeremail" and nothing is started.
		for (String email : new String[] { "", "joe@example" }) {
			register(login, email);
			assertEquals("Please enter a valid email address.", message());
		}
		assertEquals("", AppUtils.getPrefString(app, "registeremail", ""));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aRegisteredEmailLogsInWithItsPasswordAndAWrongOneShowsTheServerMessage() throws Exception {
		account("liz", "active", 1);
		LoginActivity login = start();
		// liz already exists and is active, so registering her email opens the LoginDialog with
		// the email filled in.
		register(login, "liz@example.org");
		View dialog = dialog(login, "LoginDialog");
		assertEquals("liz@example.org", ((EditText) dialog.findViewById(R.id.login_username_txt)).getText().toString());
		((EditText) dialog.findViewById(R.id.login_password_txt)).setText("wrong");
		dialog.findViewById(R.id.dialog_login_btn).performClick();
		until(() -> message().equals("Wrong e-mail or password."));

		register(login, "liz@example.org");
		// The old fragment may still be found under the same tag, so the test waits until a dialog
		// with a different view appears.
		until(() -> login.getSupportFragmentManager().findFragmentByTag("LoginDialog") != null
				&& ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginDialog")).getView() != dialog);
		View again = dialog(login, "LoginDialog");
		((EditText) again.findViewById(R.id.login_password_txt)).setText("secret");
		again.findViewById(R.id.dialog_login_btn).performClick();
		opensTheMainMenu(login);
	}

	@Test
	public void forgotPasswordOpensTheBrowserWithTheEmail() throws Exception {
		account("max", "active", 1);
		LoginActivity login = start();
		register(login, "max@example.org");
		dialog(login, "LoginDialog").findViewById(R.id.forgot_pwd_btn).performClick();
		// The forgot-password page takes the email as the last path segment.
		assertEquals("https://drawing.example/forgotpassword/max@example.org", shadowOf(login).getNextStartedActivity().getDataString());
	}

	@Test
	public void anInactiveAccountResendsTheActivationAndProceedsOnceActivated() throws Exception {
		LoginActivity first = start();
		register(first, "dan@example.org");
		opensTheMainMenu(first);

		// This second start finds the saved inactive account and asks for activation instead of
		// showing the sign-in options.
		LoginActivity login = start();
		until(() -> message().startsWith("Please activate your account"));
		assertEquals("dan@example.org", ((TextView) login.findViewById(R.id.resend_email_txt)).getText().toString());
		login.findViewById(R.id.resend_email_btn).performClick();
		until(() -> message().equals("The activation e-mail was sent again."));

		// Activating through the API lets the proceed button take the account on to the main menu.
		StartApp.post("method=activate&email=dan@example.org");
		login.findViewById(R.id.proceed_reg_btn).performClick();
		opensTheMainMenu(login);
	}

	@Test
	public void facebookSignInRegistersTheFacebookUser() throws Exception {
		LoginActivity login = start();
		StartApp.waitFor(login, R.id.loginfbBtn).performClick();
		// The click starts no activity, so the sign-in is completed by hand below.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Facebook signs the user in: its login ends in the activity's facebookLogin(), as the SDK's callback would.
		AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-cat"));
		login.facebookLogin();
		opensTheMainMenu(login);
		assertEquals("fb-cat", Accounts.accounts.get(Accounts.accounts.size() - 1).fbid);
	}

	@Test
	public void theNextStartSignsInWithTheSavedAccount() throws Exception {
		LoginActivity first = start();
		register(first, "eve@example.org");
		opensTheMainMenu(first);
		// Activation lets the next start sign in with the saved account without asking again.
		StartApp.post("method=activate&email=eve@example.org");
		int accounts = Accounts.accounts.size();

		LoginActivity login = start();
		opensTheMainMenu(login);
		// An unchanged account count shows that the automatic sign-in did not register the user a
		// second time.
		assertEquals(accounts, Accounts.accounts.size());
	}
}
