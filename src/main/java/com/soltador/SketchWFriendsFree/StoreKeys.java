package com.soltador.SketchWFriendsFree;

import com.soltador.store.Market;

/**
 * The store this build is for, and the subscription flag: testMode is true only while a purchased
 * monthly subscription has been found.
 */
public class StoreKeys {
	/**
	 * Public, static and mutable, so any class can change the store or testMode.
	 */
	public static Market store = Market.GOOGLE_PLAY;
	public static boolean testMode = false;

	/**
	 * The analytics key of this build.
	 */
	public static String getApiKey() {
		return "YOUR_FLURRY_API_KEY";
	}
}
