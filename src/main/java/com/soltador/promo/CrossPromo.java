/*
 * Runs the cross promotion from one shared instance. initialize starts analytics, stores the
 * instance and asks PromoLoader for the PromoData, which the listener attaches when it arrives.
 * Until then, or after a load error, the launch promo, badge button and free-coin dialog show
 * nothing. The free-coin dialog stores a pending_<app id> coin amount in the "CrossPromo"
 * preferences before it opens the store. claimPendingRewards later pays out and removes each such
 * entry whose package is installed.
 */
package com.soltador.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.AppInfo;
import com.soltador.promo.widget.BadgeButton;
import com.soltador.resources.DrawableResources;
import com.soltador.resources.IdResources;
import com.soltador.resources.LayoutResources;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;
import com.soltador.update.UpdateChecker;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * Entry point of the cross promotion: starts the analytics trackers, loads the promo configuration and
 * offers the promoted apps (badge, free-coin dialog), rewarding the installs it sent the user to.
 */
public class CrossPromo {

	/**
	 * Set from AppInfo.isPhone on each initialize call; it stays false until the first one.
	 */
	public static boolean isTablet;
	/**
	 * Replaced by each initialize call; CrossPromoUtil reads its context and data, and the static
	 * methods here check it for null first.
	 */
	static CrossPromo instance;

	Context context;
	/**
	 * Stays null until the loader's onConfigLoaded runs, and for good if it reports an error
	 * instead.
	 */
	PromoData data;
	/**
	 * Set once the launch dialog is built, so each initialized instance shows at most one launch
	 * promo.
	 */
	boolean launchShown;

	private CrossPromo(Context context) {
		this.context = context;
	}

	public static void initialize(Context context, String appName, String appVersion, Market store,
			boolean enableAnalyticsLogging, boolean enableLogcat, boolean enableFileLogging) {
		AnalyticsTracker.initWithLogging(context, appName, appVersion, store, enableAnalyticsLogging, enableLogcat, enableFileLogging);
		isTablet = !AppInfo.isPhone;
		// The instance is published before loading starts, so callers can reach it while data is
		// still null.
		final CrossPromo promo = new CrossPromo(context);
		instance = promo;
		new PromoLoader(context).load(new PromoListener() {
			public void onConfigLoaded(PromoData result) {
				// Writes onto the captured promo rather than onto instance, so if a later
				// initialize replaces instance, the new instance does not receive this result.
				promo.data = result;
			}

			public void onError(String msg) {
				// data is left as it was, null for a fresh instance, which keeps every promo entry
				// point inert.
				SoltadorLog.logTaggedInfo("CrossPromo", "Promo config not loaded: " + msg);
			}
		});
	}

	/**
	 * The launch promo, once per start of the app: the picture of a launch target of the promo
	 * configuration (the first in order, or a random one when the list is randomized); the picture
	 * and Download Now open its store page. The store's version of this app is checked first.
	 */
	public static void showLaunchPromo(Activity activity) {
		// Runs ahead of the guards, so the update check happens on every call, even when no promo
		// is shown.
		UpdateChecker.checkForUpdate(activity);
		if (instance == null || instance.data == null || instance.data.promoList == null || instance.data.promoList.isEmpty()
				|| instance.launchShown) {
			return;
		}
		// Marked before the dialog is built, so no later call tries again, even if something below
		// throws.
		instance.launchShown = true;
		ArrayList promos = instance.data.promoList;
		PromoConfig promo = (PromoConfig) promos.get(0);
		for (Object entry : promos) {
			// Strict less-than keeps the earliest entry on ties: for priorities 3, 1, 1 the second
			// entry wins.
			promo = ((PromoConfig) entry).priority < promo.priority ? (PromoConfig) entry : promo;
		}
		if (instance.data.launchRandomized) {
			// When the list is randomized, the priority pick is thrown away and any entry may be
			// shown.
			promo = (PromoConfig) promos.get(new Random().nextInt(promos.size()));
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(DrawableResources.cs_promo_dialog_bg);
		// the store page opens from the activity (the host's context)
		MarketClickListener market = new MarketClickListener(new CrossPromo(activity), dialog, promo);
		final ImageView image = new ImageView(activity);
		// The picture and Download Now share one MarketClickListener and differ only by their
		// tags, 1 and 0.
		image.setTag(1);
		image.setOnClickListener(market);
		ImageButton download = new ImageButton(activity);
		download.setImageResource(DrawableResources.cs_download_now);
		download.setTag(0);
		download.setOnClickListener(market);
		ImageButton close = new ImageButton(activity);
		close.setImageResource(DrawableResources.cs_btn_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close);
		layout.addView(image);
		layout.addView(download);
		dialog.setContentView(layout);
		new BitmapLoadTask(new BitmapListener() {
			public void onBitmapLoaded(Bitmap bm, String errorMessage) {
				image.setImageBitmap(bm);
			}
		}).loadPromoImage(promo, new Random().nextInt(Math.max(1, promo.maxImages)));
		// The dialog shows at once; the picture appears later, when the bitmap callback sets it.
		dialog.show();
	}

	static SharedPreferences prefs(Context context) {
		// One private file holds email, ltv, currency and the pending_ keys, plus the referer_ and
		// incentivized_ keys written by CrossPromoUtil.
		return context.getSharedPreferences("CrossPromo", Context.MODE_PRIVATE);
	}

	public static void updateEmail(String email) {
		// Before initialize the email is dropped, since there is no context to write with.
		if (instance != null) {
			prefs(instance.context).edit().putString("email", email).commit();
		}
	}

	/** Adds a purchase to the lifetime value kept for this user. */
	public static void updateLtv(Context context, double amount, String currency) {
		SharedPreferences pref = prefs(context);
		// Amounts add up as a float starting from 0: 1.99 then 0.99 gives about 2.98. The currency
		// is overwritten by the latest one and amounts are not converted.
		pref.edit().putFloat("ltv", pref.getFloat("ltv", 0) + (float) amount).putString("currency", currency).commit();
	}

	static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the only case that returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static void openStore(Context context, RewardApp app) {
		// TextUtils.isEmpty covers both null and "", so an app without a storeUrl opens the market
		// details page for its id.
		String url = TextUtils.isEmpty(app.storeUrl) ? "market://details?id=" + app.id : app.storeUrl;
		// FLAG_ACTIVITY_NEW_TASK lets the store page start from a context that is not an activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** A pulsing button showing a badge app of the promo configuration; hidden when there is none. */
	public static View createBadgeButton(Context context) {
		final BadgeButton button = new BadgeButton(context);
		ArrayList<RewardApp> apps = new ArrayList<RewardApp>();
		if (instance != null && instance.data != null && instance.data.badgeList != null) {
			for (Object app : instance.data.badgeList) {
				// Installed apps are dropped, so the badge only advertises apps the user does not
				// have.
				if (!isInstalled(context, ((RewardApp) app).id)) {
					apps.add((RewardApp) app);
				}
			}
		}
		if (apps.isEmpty()) {
			// The hidden button is still returned, so callers can add it to a layout without
			// checking.
			button.setVisibility(View.GONE);
			return button;
		}
		// instance cannot be null here, because apps is only filled inside the guard above.
		// Without randomization, the first uninstalled badge app is used.
		final RewardApp app = apps.get(instance.data.badgesRandomized ? new Random().nextInt(apps.size()) : 0);
		button.setData(app);
		new BitmapLoadTask(new BitmapListener() {
			public void onBitmapLoaded(Bitmap bm, String errorMessage) {
				if (bm != null) {
					button.setImageBitmap(bm);
					// The pulse starts only once an image is set; a null bitmap leaves the button
					// with no image and no pulse.
					button.pulse();
				}
			}
		}).loadAppImage(app);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackScreen("CrossPromoV2-Android/" + app.name + "/Badge");
				// The clicked view's context is used, so the store opens from wherever the button
				// was placed.
				openStore(v.getContext(), app);
			}
		});
		return button;
	}

	/**
	 * Offers the first reward app (lowest tier first) that is neither installed nor already awaiting its
	 * reward; installing it through the dialog earns the given coins.
	 */
	public static void maybeShowFreeCoinDialog(final Activity activity, final int coins) {
		if (instance == null || instance.data == null) {
			return;
		}
		RewardApp offer = null;
		// Tiers run 1, 2, 3 in order, and both loops stop at the first uninstalled app, so any
		// tier-1 candidate beats tier 2.
		for (int tier = 1; tier <= 3 && offer == null; tier++) {
			ArrayList apps = instance.data.getAvailableAppsByPriority(activity, tier);
			// A tier that returns a null list is skipped.
			for (int i = 0; apps != null && i < apps.size() && offer == null; i++) {
				if (!isInstalled(activity, ((RewardApp) apps.get(i)).id)) {
					offer = (RewardApp) apps.get(i);
				}
			}
		}
		if (offer == null) {
			// With nothing to offer, no dialog is shown.
			return;
		}
		final RewardApp app = offer;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutResources.cs_bonus_coin_dialog);
		((TextView) dialog.findViewById(IdResources.promo_title)).setText("Free Coins!");
		((TextView) dialog.findViewById(IdResources.promo_desc)).setText("Install " + app.name + " and get free coins.");
		((TextView) dialog.findViewById(IdResources.promo_coins)).setText("+" + coins + " coins");
		final ImageView icon = (ImageView) dialog.findViewById(IdResources.promo_icon);
		new BitmapLoadTask(new BitmapListener() {
			public void onBitmapLoaded(Bitmap bm, String errorMessage) {
				icon.setImageBitmap(bm);
			}
		}).loadAppImage(app);
		dialog.findViewById(IdResources.promo_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reward is recorded before the store opens. putInt replaces any earlier
				// amount for the same app id, so each app holds at most one pending reward.
				prefs(activity).edit().putInt("pending_" + app.id, coins).commit();
				AnalyticsTracker.trackScreen("CrossPromoV2-Android/" + app.name + "/FreeCoins");
				dialog.dismiss();
				openStore(activity, app);
			}
		});
		dialog.findViewById(IdResources.promo_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Grants the coins of every pending reward whose app is now installed; returns their sum. */
	public static int claimPendingRewards(Context context) {
		SharedPreferences pref = prefs(context);
		SharedPreferences.Editor editor = pref.edit();
		int coins = 0;
		// Entries are read from the getAll snapshot while removals go through the editor, so the
		// loop never iterates over a map it is changing.
		for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
			String key = entry.getKey();
			// substring(8) strips the eight characters of "pending_", so
			// "pending_com.example.game" checks "com.example.game". Rewards for apps that are
			// still missing stay pending.
			if (key.startsWith("pending_") && isInstalled(context, key.substring(8))) {
				// The values are the ints written by the free-coin dialog's putInt.
				coins += (Integer) entry.getValue();
				editor.remove(key);
			}
		}
		// Commits even when nothing was removed; the method then returns 0.
		editor.commit();
		return coins;
	}
}
