/*
 * Stand-in for the Facebook SDK's web dialog, as the requests dialog ("apprequests"): there is no Facebook page to
 * show here, so showing it sends the request at once, from the user of the current token to each user id in "to",
 * with its message and data, into the Facebook stand-in (standin.Facebook). Without a current token nothing is sent.
 */
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.HashMap;
import java.util.Map;

import standin.Facebook;

public class WebDialog {
	public static class Builder {
		private final String action;
		private final Bundle parameters;

		public Builder(Context context, String action, Bundle parameters) {
			this.action = action;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(action, parameters);
		}
	}

	private final String action;
	private final Bundle parameters;

	WebDialog(String action, Bundle parameters) {
		this.action = action;
		this.parameters = parameters;
	}

	public void show() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		Facebook.User from = token == null ? null : Facebook.byToken(token.getToken());
		if (from == null || !"apprequests".equals(action)) {
			return;
		}
		Map<String, String> fields = new HashMap<>();
		for (String key : new String[] { "message", "data" }) {
			if (parameters.getString(key) != null) {
				fields.put(key, parameters.getString(key));
			}
		}
		for (String id : String.valueOf(parameters.getString("to")).split(",")) {
			if (Facebook.users.containsKey(id)) {
				Facebook.request(from, Facebook.users.get(id), fields);
			}
		}
	}
}
