/*
 * Handles the Graph API response that lists the player's app requests, and acts only on the first
 * entry. It starts a DeleteRequestTask for that entry's id. When the entry has a "data" field, it
 * builds an HTML invitation naming the sender and that value, and passes both to
 * MainMenu.showRoomInvitation.
 */
package com.soltador.SketchWFriendsFree;

import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class AppRequestsCallback implements GraphRequest.Callback {
	AppRequestsCallback(MainMenu paramMainMenu) {
		menu = paramMainMenu;
	}

	final MainMenu menu;

	public void onCompleted(GraphResponse response) {
		// A null response, or one with no JSON body, ends the callback without any message.
		if ((response == null) || (response.getJSONObject() == null)) {
			return;
		}
		try {
			JSONObject json = response.getJSONObject();
			JSONArray mJsonArray = new JSONArray(json.getString("data"));
			if (mJsonArray.length() > 0) {
				// The delete starts before the sender and data fields are read. So the request is
				// removed even when a later lookup throws or the entry has no data.
				new DeleteRequestTask(menu).execute(new String[]{mJsonArray.getJSONObject(0).getString("id")});
				// sender name, shortened when longer than 20 characters
				String message = mJsonArray.getJSONObject(0).getJSONObject("from").getString("name").length() > 20 ? new StringBuilder(String.valueOf(mJsonArray.getJSONObject(0).getJSONObject("from").getString("name").substring(0, 18))).append("...").toString() : mJsonArray.getJSONObject(0).getJSONObject("from").getString("name");
				if (mJsonArray.getJSONObject(0).has("data")) {
					String msg = "<font color=\"#7E7E7E\">";
					msg = new StringBuilder(msg).append("Your Have a pending request from ").toString();
					// htmlEncode escapes both inserted values so markup characters stay as text. A
					// 25-character sender name shows as its first 18 characters followed by three
					// dots.
					msg = new StringBuilder(msg).append("</font><font color=\"#2B9FD5\">").append(TextUtils.htmlEncode(message)).append("</font>").toString();
					msg = new StringBuilder(msg).append("<font color=\"#7E7E7E\">").append(" to join their private room : ").toString();
					msg = new StringBuilder(msg).append("</font><font color=\"#2B9FD5\">").append(TextUtils.htmlEncode(mJsonArray.getJSONObject(0).getString("data"))).append("</font>").toString();
					menu.showRoomInvitation(msg, mJsonArray.getJSONObject(0).getString("data"));
				}
			}
		} catch (Exception e) {
			// Any failed JSON lookup, such as a missing from object, is printed and otherwise
			// ignored.
			e.printStackTrace();
		}
	}
}
