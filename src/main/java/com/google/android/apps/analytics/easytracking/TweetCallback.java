package com.google.android.apps.analytics.easytracking;

/**
 * Callback of a share started through TrackedActivity: told whether the post went out.
 */
public abstract class TweetCallback {
	/**
	 * Called on the UI thread by postTweet; true only when updateStatus returned normally.
	 */
	public abstract void onResult(Boolean success);
}
