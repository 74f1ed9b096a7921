/*
 * Receives the Facebook friends list and turns it into FriendScore entries on the menu. When a
 * player name is saved, the player's own entry (scores -1) goes first, then one entry per friend
 * with scores 0; their user ids are collected in the same order and passed to fetchFriendScores on
 * an AsyncTask thread. Finally the grid adapter is rebuilt on the UI thread, but only if the
 * friends dialog is still showing.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.GraphRequest.GraphJSONArrayCallback;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendsListCallback implements GraphJSONArrayCallback {
	final MainMenu menu;

	FriendsListCallback(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onCompleted(JSONArray jSONArray, GraphResponse graphResponse) {
		// Nothing happens on a null array, a null response or a Graph error, so the grid is left
		// untouched.
		if (jSONArray != null && graphResponse != null && graphResponse.getError() == null) {
			JSONObject jSONObject;
			FriendScore friendScore;
			final ArrayList arrayList = new ArrayList();
			try {
				SharedPreferences sharedPreferences = this.menu.getApplicationContext().getSharedPreferences("swf_preferrence", 0);
				if (ApplicationManager.getPreferences().getString("sketchWithFriendName", "").length() > 0) {
					this.menu.fbFriends.add(new FriendScore(-1, -1, sharedPreferences.getString("sketchWithFriendName", ""), sharedPreferences.getString("FbUID", "")));
					arrayList.add(sharedPreferences.getString("FbUID", ""));
					for (int i = 0; i < jSONArray.length(); i++) {
						jSONObject = jSONArray.getJSONObject(i);
						friendScore = new FriendScore(0, 0, jSONObject.getString("name"), jSONObject.getString("id"));
						this.menu.fbFriends.add(friendScore);
						arrayList.add(friendScore.userId);
					}
				}
				// With no saved name the id list stays empty and no score request is sent, yet the
				// grid is still refreshed below; for ids "7" and "9" toString gives "[7, 9]" and
				// the request receives "7, 9".
				if (arrayList.size() > 0) {
					new AsyncTask() {
						protected Void sendFriendIds(Void... voidArr) {
							try {
								// ids are sent as a comma-separated list without the list brackets
								FriendsListCallback.this.menu.fetchFriendScores(arrayList.toString().replace("[", "").replace("]", ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected Object doInBackground(Object... os) {
							return sendFriendIds((Void[]) os);
						}
					}.execute(new Void[0]);
				}
				this.menu.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (FriendsListCallback.this.menu.fbFriendsDialog != null && FriendsListCallback.this.menu.fbFriendsDialog.isShowing()) {
							FriendsListCallback.this.menu.fbFriendsGrid.invalidate();
							FriendsListCallback.this.menu.fbFriendsGrid.setAdapter(new FriendsAdapter(FriendsListCallback.this.menu, FriendsListCallback.this.menu.fbFriends, FriendsListCallback.this.menu.imageLoader));
							FriendsListCallback.this.menu.fbFriendProgress.setVisibility(4);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
