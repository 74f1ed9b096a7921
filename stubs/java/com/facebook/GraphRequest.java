/*
 * Stand-in for the Facebook SDK's Graph API request. Facebook's Graph server cannot be reached
 * here, so every request completes, on a background thread, with an error response and no data.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONArray;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final Callback callback;

	private GraphRequest(Callback callback) {
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(callback);
	}

	public static GraphRequest newUploadPhotoRequest(AccessToken token, String graphPath, Bitmap image, String caption,
			Bundle params, Callback callback) {
		return new GraphRequest(callback);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
		return new GraphRequest(new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(null, response);
			}
		});
	}

	public void executeAsync() {
		new Thread(new Runnable() {
			public void run() {
				callback.onCompleted(new GraphResponse(null, "Facebook is not reachable"));
			}
		}).start();
	}
}
