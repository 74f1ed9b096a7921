package com.google.android.apps.analytics.easytracking;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.R;
import com.soltador.SketchWFriendsFree.StoreKeys;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthDialog;
import com.soltador.SketchWFriendsFree.twitter.TwitterAuthListener;
import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.ads.offline.OfflineAds;
import com.soltador.billing.PurchaseRequest;
import com.soltador.billing.SkuIds;
import com.soltador.billing.SubscriptionListener;
import com.soltador.store.Market;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's base activity: ads through AdManager (only while the ad-free item is not bought),
 * Facebook login and photo share, Twitter login and tweet. Subclasses hook in through
 * onFacebookLogin() (after a Facebook login), onTwitterLogin() (after a Twitter login) and
 * onShareFinished() (after a share).
 */
public abstract class TrackedActivity extends FragmentActivity implements TwitterAuthListener {
	/**
	 * Callback given to Twitter when twitterLogin() asks for a request token.
	 */
	static final String TWITTER_CALLBACK = "http://www.studio.example/TwitterCallback.html";

	/** The last Facebook login succeeded. */
	protected boolean fbLoggedIn;

	/** Ads setup: the store's ad platform, with the offline images as its fallback. */
	public void setUpAds() {
		AdsKey key = new AdsKey();
		key.setMoPubMobileBannerKey("YOUR_MOPUB_BANNER_ID");
		key.setMoPubMobileInterstialKey("YOUR_MOPUB_INTERSTITIAL_ID");
		key.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_ID");
		key.setMoPubTabletInterstialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_ID");
		key.setAmazonAdKey("YOUR_AMAZON_AD_KEY");
		AdManager.init(StoreKeys.store.getLabel(), key, false, OfflineAds.createOfflineImages(
				R.drawable.offline_ad_320x50, R.drawable.offline_ad_600x90, R.drawable.offline_ad_1024x50, R.drawable.offline_ad_300x250));
	}

	/** Shows a banner in the container, or an interstitial; nothing once the ad-free item is bought. */
	public void showAd(boolean banner, ViewGroup container) {
		if (ApplicationManager.isInitialized()) {
			return;
		}
		if (banner) {
			AdManager.showBannerAd(this, container);
		} else {
			// The interstitial gets a Remove Ads listener only when this activity is a
			// SubscriptionListener; otherwise it gets null.
			AdManager.showInterstitialAd(this, container, !(this instanceof SubscriptionListener) ? null : new View.OnClickListener() {
				public void onClick(View v) {
					// Remove Ads: the purchase of the ad-free item
					((SubscriptionListener) TrackedActivity.this).onPurchaseRequested(new PurchaseRequest(StoreKeys.store == Market.GOOGLE_PLAY
							? SkuIds.ADFREE_ANMOB : SkuIds.ADFREE_AMMOB, null, null, null, null, false, false));
				}
			});
		}
	}

	/** Hides the banner. */
	public void hideBanner(ViewGroup container) {
		container.removeAllViews();
		// GONE also frees the container's layout space.
		container.setVisibility(View.GONE);
	}

	/** Facebook login: succeeds when Facebook holds a signed-in user, whose id and picture are stored; then onFacebookLogin() runs. */
	public void facebookLogin() {
		AccessToken token = AccessToken.logIn();
		// isFbLogin is written on every attempt; FbUID and FbUrl only on success.
		fbLoggedIn = token != null;
		SharedPreferences.Editor prefs = getSharedPreferences("swf_preferrence", 0).edit().putBoolean("isFbLogin", fbLoggedIn);
		if (fbLoggedIn) {
			prefs.putString("FbUID", token.getUserId())
					.putString("FbUrl", "https://graph.facebook.com/" + token.getUserId() + "/picture?type=square");
		}
		// commit() writes synchronously, so onFacebookLogin() reads the stored values.
		prefs.commit();
		// Runs after a failed login too; subclasses check fbLoggedIn.
		onFacebookLogin();
	}

	protected void onFacebookLogin() {
	}

	/** Posts the picture with the message to the user's Facebook photos; onShareFinished() runs when done. */
	public void postPhotoToFacebook(String message, Bitmap bitmap) {
		GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos", bitmap, message, null,
				new GraphRequest.Callback() {
					public void onCompleted(final GraphResponse response) {
						// The Graph callback is brought onto the UI thread for the toast and
						// onShareFinished().
						runOnUiThread(new Runnable() {
							public void run() {
								if (response.getError() != null) {
									Toast.makeText(TrackedActivity.this, R.string.fb_post_failure, Toast.LENGTH_SHORT).show();
								}
								// Runs after a failure too, following the toast.
								onShareFinished();
							}
						});
					}
				}).executeAsync();
	}

	/** Share finished. */
	public void onShareFinished() {
	}

	/** Twitter login finished. */
	public void onTwitterLogin() {
	}

	/** Twitter client for the stored user; its server is the "Twitter_Url" setting. */
	Twitter twitter() {
		// Without a Twitter_Url setting the public API base is used.
		String base = getSharedPreferences("swf_preferrence", 0).getString("Twitter_Url", "https://api.twitter.com/");
		// A request token's sign-in page URL comes from twitter4j's process-wide configuration.
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		SharedPreferences tokens = getSharedPreferences("TW_PREFS_NAME", 0);
		ConfigurationBuilder config = new ConfigurationBuilder()
				.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
				.setOAuthAccessToken(tokens.getString("access_token", null))
				.setOAuthAccessTokenSecret(tokens.getString("access_token_secret", null))
				.setOAuthRequestTokenURL(base + "oauth/request_token")
				.setOAuthAuthorizationURL(base + "oauth/authorize")
				.setOAuthAccessTokenURL(base + "oauth/access_token")
				.setOAuthAuthenticationURL(base + "oauth/authenticate")
				.setRestBaseURL(base + "1.1/")
				.setUploadBaseURL(base + "1.1/");
		return new TwitterFactory(config.build()).getInstance();
	}

	/** Twitter login: the sign-in page in a TwitterAuthDialog; onTwitterLogin() runs once it succeeds. */
	public void twitterLogin() {
		// Network calls run off the UI thread, where Android forbids them.
		new Thread(new Runnable() {
			public void run() {
				try {
					final Twitter twitter = twitter();
					final RequestToken token = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
					runOnUiThread(new Runnable() {
						public void run() {
							TwitterAuthDialog dialog = new TwitterAuthDialog(TrackedActivity.this, token, twitter);
							dialog.setListener(TrackedActivity.this);
							dialog.show();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							// Any failure, building the client or asking for the token, shows the
							// same login-failed message.
							showError(R.string.loginfailed);
						}
					});
				}
			}
		}).start();
	}

	public void onLoginResult(boolean success, twitter4j.auth.AccessToken accessToken) {
		// A failed login calls nothing.
		if (success) {
			onTwitterLogin();
		}
	}

	public void showError(int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
	}

	/** Tweets the text with the image file; the callback gets, on the UI thread, whether it went out. */
	public void postTweet(final String imagePath, final String text, final TweetCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// Stays false unless updateStatus returns normally; any exception on the way
				// reports false.
				Boolean sent = false;
				try {
					StatusUpdate update = new StatusUpdate(text);
					update.setMedia(new File(imagePath));
					twitter().updateStatus(update);
					sent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Boolean result = sent;
				runOnUiThread(new Runnable() {
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}).start();
	}
}
