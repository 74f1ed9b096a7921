package com.soltador.promo;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * File cache, URL and reward bookkeeping helpers of the cross promotion; they work on the context that
 * CrossPromo.initialize keeps.
 */
class CrossPromoUtil {

	/** Cached images are downloaded again after one day. */
	static final long CACHE_TIME = 24L * 60 * 60 * 1000;

	/** Upper-case hex of the hash of the value's text, used as a cache file name. */
	static String toHexUpper(Object value) {
		// toHexString treats the hash as unsigned, so a negative hash gives eight digits; equal
		// hashes give the same name.
		return Integer.toHexString(String.valueOf(value).hashCode()).toUpperCase(Locale.US);
	}

	static File getPromoDirectory() {
		// A hidden ".promo" folder under the app's private files directory; mkdirs changes nothing
		// when it already exists.
		File dir = new File(CrossPromo.instance.context.getFilesDir(), ".promo");
		dir.mkdirs();
		return dir;
	}

	static File getPromoSubdirectory(String name) {
		File dir = new File(getPromoDirectory(), toHexUpper(name));
		dir.mkdirs();
		return dir;
	}

	static boolean isCacheExpired(File file) {
		// A missing file has lastModified 0, so it always counts as expired.
		return System.currentTimeMillis() - file.lastModified() > CACHE_TIME;
	}

	/** The base URL of the configuration plus the entry's image pattern filled with the index. */
	static String buildImageUrl(PromoConfig promo, int index) {
		// imageUrl is a format pattern, e.g. "img_%d.png" with index 2 gives baseUrl +
		// "img_2.png".
		return CrossPromo.instance.data.baseUrl + String.format(Locale.US, promo.imageUrl, index);
	}

	static String buildAppUrl(RewardApp app) {
		return CrossPromo.instance.data.baseUrl + app.iconUrl;
	}

	static boolean isPendingReward(Context context, RewardApp app) {
		// Any stored value counts as pending, an amount of 0 included.
		return CrossPromo.prefs(context).contains("pending_" + app.id);
	}

	/** Records which app sent the user to the promoted package, and whether a reward was offered. */
	static void saveReferer(PromoConfig promo, String referer, boolean incentivized) {
		// Keys are per promo id, so a later call for the same promo overwrites both values.
		CrossPromo.prefs(CrossPromo.instance.context).edit().putString("referer_" + promo.id, referer)
				.putBoolean("incentivized_" + promo.id, incentivized).commit();
	}
}
