/*
 * Fetches this app's store page on a background thread and pulls out the text of the
 * softwareVersion element. The outcome is mapped to one of five codes, and onPostExecute then
 * calls the matching UpdateListener method on the main thread.
 */
package com.soltador.update;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads this app's store page and reports the version the store offers through exactly one
 * UpdateListener callback. The page comes from the "Store_Url" setting (default: the Play Store
 * details page) followed by the package name.
 */
class VersionCheckTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Result codes passed from doInBackground to onPostExecute; NULL_VERSION is handled by the
	 * switch's default case.
	 */
	private static final int FOUND = 0, NOT_FOUND = 1, FAILED = 2, UNAVAILABLE = 3, NULL_VERSION = 4;
	/**
	 * Group 1 is the text after the tag's closing '>' up to the next '<':
	 * itemprop="softwareVersion"> 1.2.3 < gives " 1.2.3 ".
	 */
	private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]*)<");

	private final UpdateListener listener;
	private final Context context;
	/**
	 * Written in the background and read only for FOUND, in onPostExecute.
	 */
	private String version;

	VersionCheckTask(UpdateListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		String page;
		try {
			// With the default, package com.a.b gives the details page URL ending in id=com.a.b.
			String url = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE)
					.getString("Store_Url", "https://play.google.com/store/apps/details?id=") + context.getPackageName();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// A 404 maps to NOT_FOUND, and any other status except 200 maps to FAILED.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				return NOT_FOUND;
			}
			if (status != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
				// The \A delimiter makes the whole body one token; an empty body becomes "", which
				// then matches nothing and yields UNAVAILABLE.
				page = in.useDelimiter("\\A").hasNext() ? in.next() : "";
			}
		} catch (IOException e) {
			// Any IOException yields FAILED, including a malformed URL built from the setting.
			return FAILED;
		}
		Matcher matcher = VERSION.matcher(page);
		if (!matcher.find()) {
			return UNAVAILABLE;
		}
		version = matcher.group(1).trim();
		// Because of the trim, a version that is only whitespace counts as NULL_VERSION.
		return version.length() == 0 ? NULL_VERSION : FOUND;
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case FOUND: listener.onVersionFound(version); break;
		case NOT_FOUND: listener.onStorePageNotFound(); break;
		case FAILED: listener.onDownloadFailed(); break;
		case UNAVAILABLE: listener.onVersionUnavailable(); break;
		default: listener.onNullVersion();
		}
	}
}
