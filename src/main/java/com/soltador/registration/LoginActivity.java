/*
 * Runs the sign-in screen. On create it may show a what's-new dialog; otherwise it downloads a
 * version list, offers an update if the server lists a newer version, and else restores a stored
 * session. restoreSession chooses between the login-options fragment, a Facebook login, or a login
 * with saved credentials. sendLoginRequest posts a "login" or "register" form, and the reply goes
 * through loginCallback or registerCallback into handleLoginResponse. That method stores the
 * account data and then opens the main menu, a blacklist dialog, the resend-email fragment or the
 * login fragment. The fields loginType, email, password, fbId, fbAccessToken, fbEmail and uuid
 * carry credentials between these steps, so they must be set before sendLoginRequest runs.
 */
package com.soltador.registration;

import static com.soltador.store.log.SoltadorLog.logInfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.R;
import com.soltador.SketchWFriendsFree.StoreKeys;
import com.soltador.common.AppUtils;
import com.soltador.common.CloseListener;
import com.soltador.common.CommonDialog;
import com.soltador.common.Version;
import com.soltador.common.XmlUtils;
import com.soltador.game.DialogHelper;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;
import com.soltador.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * facebookLogin, onFacebookLogin and the fbLoggedIn flag are not declared here and come from the
 * superclass.
 */
public class LoginActivity extends TrackedActivity {

	/**
	 * Holds "email" or "facebook" in every path here. It selects which credential fields
	 * sendLoginRequest sends and which ones handleLoginResponse stores after a registration.
	 */
	String loginType;
	String email, password;
	String fbId, fbAccessToken, fbEmail;
	/**
	 * Server account id, loaded from the "NewApiUUID" setting. It is always sent on login but sent
	 * on register only when it is non-null.
	 */
	String uuid;

	/**
	 * Shared by every login request. onStart shows a progress dialog and onFinish dismisses it, so
	 * each request shows a dialog only for its own lifetime.
	 */
	com.loopj.android.http.AsyncHttpResponseHandler loginCallback = new com.loopj.android.http.AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.createDialog(LoginActivity.this, "Signing in...")
					.show();
		}

		@Override
		public void onSuccess(String content) {
			SoltadorLog.logInfo(content);
			// False marks this as a login reply. handleLoginResponse can still switch to
			// registration handling when the account is being activated for the first time.
			handleLoginResponse(content, false);
		}

		@Override
		@SuppressLint("InlinedApi")
		public void onFailure(Throwable error, String content) {
			 AlertDialog.Builder dialogBuilder;
			// The themed two-argument constructor is absent on older platforms, and calling it
			// there raises NoSuchMethodError, so the plain builder is used instead.
			try {
				dialogBuilder = new AlertDialog.Builder(LoginActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			} catch (NoSuchMethodError e) {
				dialogBuilder = new AlertDialog.Builder(LoginActivity.this);
			}
			dialogBuilder.setTitle("");
			dialogBuilder
					.setMessage("Looks like you are not connected to the internet. Sketch W Friends requires an active internet connection for game play. Please try again.");
			// The dialog cannot be dismissed, so Retry is the only way out. Retry reruns
			// restoreSession from the stored settings rather than resending the in-memory request.
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int id) {
							restoreSession();
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
		}

		@Override
		public void onFinish() {						
			DialogHelper.dismiss();
			
		}

	};

	// The HTTP client holds a handler only weakly once its request is done, so each is kept here
	// until its reply has been handled.
	com.loopj.android.http.AsyncHttpResponseHandler versionCallback, resendCallback;

	/**
	 * Receives replies to "register" requests. It has the same progress-dialog and retry behaviour
	 * as loginCallback.
	 */
	com.loopj.android.http.AsyncHttpResponseHandler registerCallback = new com.loopj.android.http.AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.createDialog(LoginActivity.this, "Registering...")
					.show();
		}

		@Override
		public void onSuccess(String content) {
			SoltadorLog.logInfo(content);
			// True makes handleLoginResponse persist the Facebook or email credentials that were
			// just used.
			handleLoginResponse(content, true);

		}

		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onFailure(Throwable error, String content) {
			AlertDialog.Builder dialogBuilder;
			try {
				dialogBuilder = new AlertDialog.Builder(LoginActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			} catch (NoSuchMethodError e) {
				dialogBuilder = new AlertDialog.Builder(LoginActivity.this);
			}
			dialogBuilder.setTitle("");
			dialogBuilder
					.setMessage("Looks like you are not connected to the internet. Sketch W Friends requires an active internet connection for game play. Please try again.");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								int id) {
							restoreSession();
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
		}

		@Override
		public void onFinish() {						
			DialogHelper.dismiss();
			
		}

	};

	/**
	 * Builds the dialog inside runOnUiThread, so it can be called from a delayed runnable.
	 * Cancelling the dialog also finishes the activity, so a blacklisted account leaves the
	 * screen.
	 */
	final void showBlacklistDialog(final String Title, final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(LoginActivity.this,
						R.style.Theme_Dialog_Bg);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.black_listed);
				dialog.getWindow().setLayout(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				dialog.setCancelable(true);
				TextView title = (TextView) dialog
						.findViewById(R.id.BlackListAlertTitle);
				title.setText(Title);

				TextView text = (TextView) dialog
						.findViewById(R.id.BlackListAlertText);
				text.setText(message);

				dialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog_1) {
						dialog.dismiss();
						LoginActivity.this.finish();
					}
				});

				dialog.show();

			}
		});

	}

	/**
	 * Parses the version XML and picks the store's XPath paths. It then looks first for a newer
	 * entry whose label is "1" and, only if none is found, for one whose label is "0". Either
	 * match shows a non-cancelable UpdateDialogFragment and returns without restoring the session.
	 * If no entry matches, or any step throws, control falls through to restoreSession.
	 */
	final void checkVersion(String content) {
		try {
			Document doc = XmlUtils.parseXml(content);
			XPath xpath = XPathFactory.newInstance().newXPath();
			String expression = null;
			String urlexpresssion = null;
			if ("free".equals("free")) {
				// For any other store both expressions stay null, so compiling them throws and the
				// catch below leads on to restoreSession.
				if (StoreKeys.store == Market.GOOGLE_PLAY) {
					urlexpresssion = "/versions/anmob/free/@url";
					expression = "/versions/anmob/free/version";
				} else if (StoreKeys.store == Market.AMAZON) {
					urlexpresssion = "/versions/ammob/free/@url";
					expression = "/versions/ammob/free/version";
				}
			} else {
				if (StoreKeys.store == Market.GOOGLE_PLAY) {
					urlexpresssion = "/versions/anmob/paid/@url";
					expression = "/versions/anmob/paid/version";
				} else if (StoreKeys.store == Market.AMAZON) {
					urlexpresssion = "/versions/ammob/paid/@url";
					expression = "/versions/ammob/paid/version";
				}
			}

			String updateurl = AppUtils.evaluateXPath(urlexpresssion, doc,
					xpath);
			NodeList versionElements = (NodeList) xpath.compile(expression)
					.evaluate(doc, XPathConstants.NODESET);
			List<Version> versions = new ArrayList<Version>();
			for (int i = 0; i < versionElements.getLength(); i++) {
				Element verEle = (Element) versionElements.item(i);
				// Each element gives its "code" and "forceUpdate" attributes plus its trimmed text
				// to the Version constructor.
				Version version = new Version(verEle.getAttribute("code"),
						verEle.getAttribute("forceUpdate"), verEle
								.getTextContent().trim());
				versions.add(version);
			}
			// Sorts by Version's natural order, so each loop below acts on the first qualifying
			// entry in that order.
			Collections.sort(versions);

			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// This Kindle package on that store skips the version check entirely and goes straight
			// to restoring the session.
			if (StoreKeys.store == Market.AMAZON
					&& pInfo != null
					&& pInfo.packageName.equals("com.soltador.SketchWFriendsFreeKindle")) {
				restoreSession();
				return;
			}
			String myVersionName = pInfo.versionName;
			// Wraps the installed version name with "0" and a fixed message so it can be compared
			// against the server entries with compareVersion.
			Version curVersionName = new Version(myVersionName, "0",
					"Thank you for downloading this version");

			boolean needForceUpate = false;
			for (Version version : versions) {
				if (version.compareVersion(curVersionName) == 1
						&& version.label.equals("1")) {
					DialogFragment newFragment = UpdateDialogFragment
							.newInstance(version, updateurl);
					newFragment.setCancelable(false);
					newFragment.show(getSupportFragmentManager(),
							"VersionDialog");
					needForceUpate = true;
					break;
				}
			}

			// A dialog for a label-"1" entry is already showing, so returning here avoids a second
			// dialog and skips restoreSession.
			if (needForceUpate) {
				return;
			}

			for (Version version : versions) {
				if (version.compareVersion(curVersionName) == 1
						&& version.label.equals("0")) {
					DialogFragment newFragment = UpdateDialogFragment
							.newInstance(version, updateurl);
					newFragment.setCancelable(false);
					newFragment.show(getSupportFragmentManager(),
							"VersionDialog");
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no newer entry exists or when parsing or package lookup threw.
		restoreSession();
	}

	/**
	 * The dialog cannot be cancelled. When onCreate shows it, onCreate does not call
	 * checkForUpdates itself.
	 */
	private void showWhatsNewDialog() {
		DialogFragment newFragment = WhatsNewDialogFragment
				.newInstance();
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "WhatsNewDialog");
	}

	/**
	 * Fetches the version list from the "Versions_Url" preference, or from the built-in default
	 * when that preference is unset, with a 60-second timeout. Success passes the body to
	 * checkVersion. On failure, Retry reruns this fetch rather than restoreSession.
	 */
	final void fetchVersionInfo() {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		client.setTimeout(60 * 1000);
		client.get(AppUtils.getPrefString(this, "Versions_Url", "https://updates.example/app/SketchWFriends/versions/v4.xml"),
				versionCallback = new com.loopj.android.http.AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						checkVersion(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						AlertDialog.Builder dialogBuilder;
						try {
							dialogBuilder = new AlertDialog.Builder(
									LoginActivity.this,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						} catch (NoSuchMethodError e) {
							dialogBuilder = new AlertDialog.Builder(
									LoginActivity.this);
						}
						dialogBuilder.setTitle("");
						dialogBuilder
								.setMessage("Looks like you are not connected to the internet. Sketch W Friends requires an active internet connection for game play. Please try again.");
						dialogBuilder.setCancelable(false);
						dialogBuilder.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog, int id) {
										fetchVersionInfo();
										dialog.cancel();
									}
								});
						AlertDialog alertDialog = dialogBuilder.create();
						alertDialog.show();
					}

					@Override
					public void onStart() {
						DialogHelper.createDialog(LoginActivity.this,
								"Please Wait").show();

					}

					@Override
					public void onFinish() {						
						DialogHelper.dismiss();
						
					}
				});

	}

	/**
	 * Fragments Starts Here
	 **/

	private void showResendEmailFragment() {
		// Replaces whatever currently fills common_Frag_container with a new ResendEmailFragment.
		FragmentManager fragmentManger = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManger.beginTransaction();
		Fragment frag = new ResendEmailFragment();
		ft.replace(R.id.common_Frag_container, frag);
		ft.commit();
	}

	/**
	 * Fragments Ends Here
	 **/

	public String evaluateXPath(String query, Document document, XPath xpath) {
		// Returns "" when the expression fails to compile or evaluate. XPath string evaluation
		// also yields "" for an absent node, so callers that parse numbers will throw on a missing
		// element.
		String result = "";
		try {
			XPathExpression expr = xpath.compile(query);
			result = (String) expr.evaluate(document);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets up an email login (not a registration) with the given credentials and the uuid stored
	 * in settings.
	 */
	void startLogin(String email, String password) {
		SettingsStore settings = new SettingsStore(this);
		settings.load();
		this.loginType = "email";
		this.email = email;
		this.password = password;
		this.uuid = settings.getString("NewApiUUID");
		sendLoginRequest(false);

	}

	/**
	 * Handles status "1" (success), "2", "0" and any other value separately. Number parsing
	 * failures, including missing elements, land in the catch, which shows an error dialog that
	 * closes the activity.
	 */
	void handleLoginResponse(String content, boolean register) {
		SettingsStore settings = new SettingsStore(this);
		settings.load();
		try {

			Document doc = XmlUtils.parseXml(content);
			XPath xpath = XPathFactory.newInstance().newXPath();
			String status = evaluateXPath("/Response/status", doc, xpath);

			if ((status != null) && status.equals("1")) {

				String message = evaluateXPath("/Response/message", doc, xpath);
				String uuid = evaluateXPath("/Response/uuid", doc, xpath);
				String username = evaluateXPath("/Response/username", doc,
						xpath);				
				// Any value other than "1", including an absent element, gives false.
				boolean allowEdit = evaluateXPath(
						"/Response/allowEditUsername", doc, xpath).equals("1") ? true
						: false;
				String accountStatus = evaluateXPath(
						"/Response/accountStatus", doc, xpath);
				// Integer.parseInt("") throws, so a reply that lacks any of these numeric fields
				// goes to the error dialog.
				int totalCoins = Integer.parseInt(evaluateXPath(
						"/Response/totalCoins", doc, xpath));
				int coinsAwarded = Integer.parseInt(evaluateXPath(
						"/Response/coinsAwarded", doc, xpath));
				int bonusCoinsAwarded = Integer.parseInt(evaluateXPath(
						"/Response/bonusCoinsAwarded", doc, xpath));
				String bonusCoinsMessage = evaluateXPath(
						"/Response/bonusCoinsMessage", doc, xpath);
				long timestamp = Long.parseLong(evaluateXPath(
						"/Response/timestamp", doc, xpath));
				long lastLogin = Long.parseLong(evaluateXPath(
						"/Response/lastLogin", doc, xpath));
				long subscriptionExpiryTime = Long.parseLong(evaluateXPath(
						"/Response/subscriptionExpiryTime", doc, xpath));

				// A non-positive lastLogin on an email login is treated as first activation. The
				// password sent by the server is kept, and register is set so the email and
				// password are stored below.
				if (lastLogin <= 0 && loginType.equals("email")) {
					// we need to store the password, since the email is
					// activated for the first
					// time
					register = true;
					String pwd = evaluateXPath("/Response/password", doc, xpath);
					SoltadorLog.logInfo("pwd : <hidden>");
					settings.putString("sketchWithFriendPwd", pwd);
					password = pwd;
				}

				// Store the relevant options
				settings.putString("NewApiUUID", uuid);
				settings.putString("SWFLoginType", loginType);
				AppUtils.putPrefString(this, "sketchWithFriendName", username);
				AppUtils.putPrefBoolean(this, "allowEditUsername", allowEdit);
				AppUtils.putPrefString(this, "accountStatus", accountStatus);
				AppUtils.putPrefLong(this, "lastLogin", lastLogin);
				AppUtils.putPrefLong(this, "servertimestamp", timestamp);
				AppUtils.putPrefLong(this, "subscriptionExpiryTime",
						subscriptionExpiryTime);
				AppUtils.putPrefInt(this, "totalCoins", totalCoins);

				settings.putInt("totalCoins", totalCoins);

				// Example: coinsAwarded 5 and bonusCoinsAwarded 10 store totalCoinsToday as 15.
				// When both are 0, the earlier value is left untouched.
				if ((coinsAwarded > 0) || (bonusCoinsAwarded > 0)) {
					AppUtils.putPrefInt(this, "totalCoinsToday", coinsAwarded
							+ bonusCoinsAwarded);
					settings.putInt("totalCoinsToday", coinsAwarded
							+ bonusCoinsAwarded);
				}

				// Credentials are persisted only for registrations or first activations.
				// loginSavedAccount later reads them back from these setting keys.
				if (register) {

					if (loginType.equals("facebook")) {
						AppUtils.putPrefString(this, "FbUID", fbId);
						AppUtils.putPrefString(this, "email", fbEmail);
						settings.putString("LoginFbId", fbId);
						settings.putString("LoginFbAccessToken", fbAccessToken);
						if (fbEmail != null)
							settings.putString("LoginFbEmail", fbEmail);
					} else {
						settings.putString("registeremail", email);
						settings.putString("sketchWithFriendPwd", password);
					}
				}
				// Written before any navigation below, so the next restoreSession finds the new
				// uuid and login type.
				settings.save();

				logInfo("----------------------------------------");
				logInfo("LoginType : " + loginType);
				logInfo("message " + message);
				logInfo("UUID " + uuid);
				logInfo("username " + username);
				logInfo("allowEditUsername " + allowEdit);
				logInfo("accountStatus " + accountStatus);
				logInfo("totalCoins " + totalCoins);
				logInfo("coinsAwarded " + coinsAwarded);
				logInfo("bonusCoinsAwarded " + bonusCoinsAwarded);
				logInfo("bonusCoinsMessage " + bonusCoinsMessage);
				// The server times are treated as seconds and multiplied by 1000 for Date's
				// milliseconds; for example, 1,000,000,000 becomes 1,000,000,000,000 ms.
				logInfo("timestamp " + new Date(timestamp * 1000));
				logInfo("lastLogin " + new Date(lastLogin * 1000));
				logInfo("subscriptionExpiryTime "
						+ new Date(subscriptionExpiryTime * 1000));
				logInfo("----------------------------------------");

				// An accountStatus other than the four handled values leaves the screen as it is.
				if (accountStatus.equals("whitelisted")) {
					AppUtils.putPrefInt(getApplicationContext(),
							"UltraProfineCount", 0);
					openMainMenu();
				} else if (accountStatus.equals("blacklisted")) {

					final String Title = evaluateXPath("/Response/title", doc,
							xpath);
					final String blackListtext = evaluateXPath(
							"/Response/message", doc, xpath);

					// The blacklist dialog is posted one second later rather than shown at once.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							showBlacklistDialog(Title, blackListtext);
						}
					}, 1000);

				} else if (accountStatus.equals("active")
						|| accountStatus.equals("inactive")) {

					// Goes to the main menu for a registration, any active account, or any
					// Facebook login even when inactive. Example: an email login with register
					// false and status "inactive" takes the else branch and shows the resend-email
					// fragment.
					if (register
							|| !accountStatus.equals("inactive") || loginType.equals("facebook")) {

						AppUtils.putPrefInt(getApplicationContext(),
								"UltraProfineCount", 0);
						RegistrationData data = new RegistrationData();
						data.title = message;
						// Set to register, so only the registration path gets a cancelable value
						// here.
						data.cancelable = register;
						data.coinsAwarded = coinsAwarded;
						data.bonusCoinsAwarded = bonusCoinsAwarded;
						data.message = bonusCoinsMessage;
						// The data is handed to ApplicationManager before openMainMenu finishes
						// this activity.
						ApplicationManager.setRegistrationInfo(data);
						openMainMenu();

					} else {
						AppUtils.putPrefInt(getApplicationContext(),
								"UltraProfineCount", 0);
						// Swaps in the resend-email fragment first; the server's message appears
						// one second later in a CommonDialog.
						showResendEmailFragment();
						
						final String inactiveMesage = evaluateXPath(
								"/Response/message", doc, xpath);

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								CommonDialog commonDialog = new CommonDialog(
										LoginActivity.this, "",
										inactiveMesage);
								commonDialog.show();
							}
						}, 1000);

					}
				}
			} else if ((status != null) && status.equals("2")) {

				final String message = evaluateXPath("/Response/message", doc,
						xpath);
				// Status "2" reopens the login dialog with the stored registration email and an
				// empty second argument, then shows the server message after one second.
				DialogFragment newFragment = LoginDialogFragment.newInstance(
						settings.getString("registeremail"), "");
				newFragment.setCancelable(false);
				newFragment.show(getSupportFragmentManager(), "LoginDialog");

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						CommonDialog commonDialog = new CommonDialog(
								LoginActivity.this, "", message);
						commonDialog.show();
					}
				}, 1000);

			} else if ((status != null) && status.equals("0")) {

				// Status "0" returns to the login options and shows the server message after one
				// second.
				showLoginFragment();
				final String message = evaluateXPath("/Response/message", doc,
						xpath);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						CommonDialog commonDialog = new CommonDialog(
								LoginActivity.this, "", message);
						commonDialog.show();
					}
				}, 1000);

			} else {
				// Any other status, including "" from an absent element, just shows the login
				// options.
				showLoginFragment();
			}
			// Records the installed version name under "AppVersionNUmber". This step runs only
			// when nothing above threw.
			String myVersionName = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			settings.putString("AppVersionNUmber", myVersionName);
			settings.save();
		} catch (Exception e) {

			e.printStackTrace();
			// Puts the exception's localized message, when there is one, in front of the generic
			// bug text.
			CommonDialog commonDialog = new CommonDialog(this, "Error!",
					((e.getLocalizedMessage() != null)) ? e
							.getLocalizedMessage()
							+ " Something went wrong. Please report a bug."
							: "Something went wrong. Please report a bug.");
			commonDialog.setCancelable(false);
			// Closing the error dialog finishes the activity, since the dialog cannot be
			// cancelled.
			commonDialog.setCloseListener(new CloseListener() {

				@Override
				public void onClose() {
					LoginActivity.this.finish();

				}
			});
			commonDialog.show();

		} finally {
			// Saves again so that values put before an exception are still persisted.
			settings.save();
		}
	}

	/**
	 * Builds the form for one request. The base URL comes from the "Api_Url" preference with a
	 * built-in fallback, and the method is "login" or "register". Login sends loginType plus fbid
	 * and token, or email and password. Register sends fbid, token and an optional fbEmail, or
	 * just the email. Example: registering by email with a null uuid sends method, email,
	 * deviceType, isPaid and appVersion, with no uuid and no password.
	 */
	public void sendLoginRequest(boolean register) {
		String urlbase = AppUtils.getPrefString(this, "Api_Url",
				"https://game-api.example/");
		String url = urlbase + "app/SketchWFriends/scripts/public/api/rest";
		String method = "login";
		if (register)
			method = "register";

		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		client.setTimeout(60 * 1000);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("method", method);

		if (register) {
			if (uuid != null) {
				params.put("uuid", uuid);
				logInfo("UUID : " + uuid);
			}
		} else {
			params.put("uuid", uuid);
			logInfo("UUID : " + uuid);
		}

		if (register) {
			if (loginType.equals("facebook")) {
				params.put("fbid", fbId);
				// The token sent is read from the Facebook SDK's current AccessToken, or "" when
				// there is none; the fbAccessToken field is not sent.
				AccessToken token = AccessToken.getCurrentAccessToken();
				String tokenStr = "";
				if (token != null) {
					tokenStr = token.getToken();
				}
				params.put("fbToken", tokenStr);
				if (fbEmail != null && fbEmail.length() > 0)
					params.put("fbEmail", fbEmail);
			} else {
				params.put("email", email);
				logInfo("Email : " + email);
			}
		} else {
			params.put("loginType", loginType);
			logInfo("LoginType : " + loginType);
			if (loginType.equals("facebook")) {
				params.put("fbid", fbId);
				logInfo("FBID : " + fbId);
				AccessToken token = AccessToken.getCurrentAccessToken();
				String tokenStr = "";
				if (token != null) {
					tokenStr = token.getToken();
				}
				params.put("fbToken", tokenStr);
			} else {
				params.put("email", email);
				logInfo("Email : " + email);
				// Only email logins send a password. Registration sends none, and the stored
				// password comes from the reply handled in handleLoginResponse.
				params.put("password", password);
				logInfo("Pwd : <hidden>");
			}
		}
		// Any store other than the three named ones sends the same device type as the first
		// branch.
		if (StoreKeys.store == Market.GOOGLE_PLAY) {
			params.put("deviceType", "anmob");
		} else if (StoreKeys.store == Market.AMAZON) {
			params.put("deviceType", "ammob");
		} else if (StoreKeys.store == Market.BLACKBERRY) {
			params.put("deviceType", "bb10");
		} else {
			params.put("deviceType", "anmob"); // Default google play
		}

		if ("free".equals("free"))
			params.put("isPaid", "0");
		else
			params.put("isPaid", "1");

		try {
			params.put("appVersion", this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			// Used only when the package's own info cannot be found.
			params.put("appVersion", "v3.2.5"); // backup
		}

		if (register) {
			client.post(url, params, registerCallback);
		} else {
			client.post(url, params, loginCallback);
		}

	}

	/**
	 * Stores the typed email as "registeremail" before sending, then starts an email "register"
	 * request.
	 */
	public void onEmailEntered(String email) {
		this.email = email;

		SettingsStore settings = new SettingsStore(this);
		settings.load();
		settings.putString("registeremail", this.email);
		settings.save();

		loginWithType("email");

	}

	/**
	 * Called by the superclass; it continues only once fbLoggedIn is set.
	 */
	@Override
	protected void onFacebookLogin() {

		if (fbLoggedIn) {
			loginWithFacebook();
		}
	}

	/**
	 * Always sends a "register" request, so email entry, restoreSession's Facebook path and
	 * loginWithFacebook all register rather than log in.
	 */
	public void loginWithType(String logintype) {
		this.loginType = logintype;
		sendLoginRequest(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// When the "WhatsNewsUrl" preference is non-empty, the show count is reset whenever the
		// stored "AppVersionNUmber" differs from the installed version. The dialog is then shown
		// while the count is below 3. Example: after an upgrade the count resets to 0, the next
		// three launches show the dialog (count 1, 2, 3), and the fourth launch goes to
		// checkForUpdates. A failed package lookup leaves the count unchanged.
		setContentView(R.layout.activity_login);

		if ((AppUtils.getPrefString(this, "WhatsNewsUrl", "").length() > 0)) {
			try {
				String myVersionName = this.getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionName;
				if (!AppUtils.getPrefString(this, "AppVersionNUmber", "")
						.equals(myVersionName)) {
					AppUtils.putPrefInt(this, "WhatsNewShowCount", 0);
				}
			} catch (NameNotFoundException e) {
			}
			if (AppUtils.getPrefInt(this, "WhatsNewShowCount") < 3) {
				AppUtils.putPrefInt(this, "WhatsNewShowCount",
						AppUtils.getPrefInt(this, "WhatsNewShowCount") + 1);
				showWhatsNewDialog();
			} else {
				checkForUpdates();
			}
		} else {
			checkForUpdates();
		}

	}

	/**
	 * Posts a "resendactivation" request with the current uuid and the given email. Status "1"
	 * shows the message and stores the email. Status "2" also stores the uuid from the reply,
	 * reopens the login dialog and shows the message after one second. Status "0" only shows the
	 * message. Settings are saved after any recognised or unrecognised status.
	 */
	void resendActivation(final String email) {
		String urlbase = AppUtils.getPrefString(this, "Api_Url",
				"https://game-api.example/");
		final String url = urlbase + "app/SketchWFriends/scripts/public/api/rest";

		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		client.setTimeout(60 * 1000);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("method", "resendactivation");		
		params.put("uuid", uuid);
		params.put("email", email);

		client.post(url, params, resendCallback = new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				DialogHelper.createDialog(LoginActivity.this, "Resending email...").show();
			}

			@Override
			public void onSuccess(String content) {
				SoltadorLog.logInfo(content);
				SettingsStore tempSettings = new SettingsStore(
						getApplicationContext());
				tempSettings.load();
				try {
					Document doc = XmlUtils.parseXml(content);
					XPath xpath = XPathFactory.newInstance().newXPath();
					XPathExpression expr = xpath.compile("/Response/status");
					String status = (String) expr.evaluate(doc);
					expr = xpath.compile("/Response/message");
					final String message = (String) expr.evaluate(doc);
					SoltadorLog.logInfo(status);
					SoltadorLog.logInfo(message);
					// An absent status element evaluates to "", which matches none of the
					// branches, so only the save below happens.
					if(status.equals("1")){
						new CommonDialog(LoginActivity.this, "", message).show();
						tempSettings.putString("registeremail", email);
					} else if( status.equals("2")){
						expr = xpath.compile("/Response/uuid");
						tempSettings.putString("NewApiUUID", (String) expr.evaluate(doc));
						tempSettings.putString("registeremail", email);
						DialogFragment newFragment = LoginDialogFragment
								.newInstance(
										tempSettings.getString("registeremail"),
										"");
						newFragment.setCancelable(false);
						newFragment.show(getSupportFragmentManager(),
								"LoginDialog");

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								CommonDialog commonDialog = new CommonDialog(
										LoginActivity.this, "",
										message);
								commonDialog.show();
							}
						}, 1000);
					} else if(status.equals("0")){
						new CommonDialog(LoginActivity.this, "", message).show();
					}
					tempSettings.save();

				} catch (Exception e) {
					e.printStackTrace();

					new CommonDialog(LoginActivity.this, "", "Something went wrong! Sorry about that!").show();				
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Unlike the other failure handlers, this one offers no Retry and leaves the
				// screen as it is.
				new CommonDialog(LoginActivity.this, "", "An error occurred while trying to resend your email. Please try again later.").show();
			}

			@Override
			public void onFinish() {
				DialogHelper.dismiss();
				
			}
		});

	}

	/**
	 * Only starts the version fetch; restoreSession follows from checkVersion.
	 */
	public void checkForUpdates() {
		fetchVersionInfo();
	}

	/**
	 * With no stored "AppVersionNUmber", a stored uuid plus a non-empty "FbUID" preference and a
	 * current Facebook token leads to a Facebook "register" request; anything less shows the login
	 * options. With a stored version, a non-empty saved login type and a uuid lead to
	 * loginSavedAccount; otherwise the login options are shown.
	 */
	public void restoreSession() {
		SettingsStore tempSettings = new SettingsStore(this);
		tempSettings.load();
		String vCode = "";
		boolean firstTimeUpdatecheck = true;
		vCode = tempSettings.getString("AppVersionNUmber");
		if ((vCode == null) || (vCode.length() <= 0)) {
			firstTimeUpdatecheck = false;
		}

		String savedUUID = tempSettings.getString("NewApiUUID");
		if (firstTimeUpdatecheck == false) {
			if ((savedUUID == null) || savedUUID.length() == 0) {
				showLoginFragment();
			} else {
				uuid = savedUUID;
				String stFbId = "";
				stFbId = AppUtils.getPrefString(this, "FbUID", "");
				String accessToken = "";
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (token != null) {
					accessToken = token.getToken();
				}

				if (stFbId.length() <= 0 || accessToken.length() <= 0) {
					showLoginFragment();
				} else {
					if (AccessToken.getCurrentAccessToken() == null) {
						facebookLogin();
					} else {
						fbId = stFbId;
						fbAccessToken = accessToken;
						fbEmail = AppUtils.getPrefString(this, "email", "");
						loginWithType("facebook");
					}
				}
			}
		} else {
			// This local shadows the field; the field itself is filled by loginSavedAccount.
			String loginType = tempSettings.getString("SWFLoginType");
			if ((loginType == null) || loginType.length() <= 0) {
				showLoginFragment();
			} else {
				savedUUID = tempSettings.getString("NewApiUUID");
				if ((savedUUID == null) || savedUUID.length() <= 0) {
					showLoginFragment();
				} else {
					// login Request
					uuid = savedUUID;
					loginSavedAccount();
				}
			}
		}

	}

	/**
	 * Replaces the container's content with a new LoginOptionFragment and commits at once.
	 */
	public void showLoginFragment() {
		FragmentManager fragmentManger = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManger.beginTransaction();
		Fragment frag = new LoginOptionFragment();
		ft.replace(R.id.common_Frag_container, frag);
		ft.commit();
	}

	public void loginSavedAccount() {

		// The resend-email fragment is put in place before the login request is sent.
		showResendEmailFragment();
		AccessToken token = AccessToken.getCurrentAccessToken();
		SettingsStore tempSettings = new SettingsStore(this);
		tempSettings.load();
		loginType = tempSettings.getString("SWFLoginType");
		// For Facebook, the "FbUID" and "email" preferences win, and the SettingsStore copies are
		// used only when those preferences are empty. With no current token, facebookLogin is
		// started and no request is sent here.
		if (loginType.equals("facebook")) { // login with facebook
			// FB Session is closed. We need to reopen it again.
			if (token == null) {
				facebookLogin();
				return;
			} else {

				fbId = AppUtils.getPrefString(this, "FbUID", "").length() == 0 ? tempSettings
						.getString("LoginFbId") : AppUtils.getPrefString(this,
						"FbUID", "");
				token = AccessToken.getCurrentAccessToken();
				fbAccessToken = (token == null ? tempSettings
						.getString("LoginFbAccessToken") : token.getToken());
				fbEmail = AppUtils.getPrefString(this, "email", "").length() == 0 ? tempSettings
						.getString("LoginFbEmail") : AppUtils.getPrefString(
						this, "email", "");

			}

		} else {
			// Email logins reuse the address and password stored by handleLoginResponse after
			// registration.
			email = tempSettings.getString("registeremail");
			password = tempSettings.getString("sketchWithFriendPwd");
		}
		uuid = tempSettings.getString("NewApiUUID");
		// Sends a login rather than a registration, so the reply arrives with register false.
		sendLoginRequest(false);
	}

	/**
	 * Resolves the Facebook fields the same way as loginSavedAccount, but ends in a "register"
	 * request. Without a current token it starts facebookLogin instead.
	 */
	public void loginWithFacebook() {

		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			facebookLogin();
		} else {
			SettingsStore tempSettings = new SettingsStore(this);
			tempSettings.load();
			fbId = AppUtils.getPrefString(this, "FbUID", "").length() == 0 ? tempSettings
					.getString("LoginFbId") : AppUtils.getPrefString(this,
					"FbUID", "");
			token = AccessToken.getCurrentAccessToken();
			fbAccessToken = (token == null ? tempSettings
					.getString("LoginFbAccessToken") : token.getToken());
			fbEmail = AppUtils.getPrefString(this, "email", "").length() == 0 ? tempSettings
					.getString("LoginFbEmail") : AppUtils.getPrefString(this,
					"email", "");

			loginWithType("facebook");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards the result to the superclass and only logs the request code.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FACEBOOK", "requestCode :" + requestCode + "resultCode :");
		
	}

	/**
	 * Starts the main menu and finishes this activity, so going back does not return to the login
	 * screen.
	 */
	public void openMainMenu() {
		Intent menuIntent = new Intent(this, MainMenu.class);
		startActivity(menuIntent);
		finish();
	}
}
