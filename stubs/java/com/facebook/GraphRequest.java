/*
 * Stand-in for the Facebook SDK's Graph API request. Facebook's Graph server cannot be reached here, so each
 * request is answered, on a background thread, from what the Facebook stand-in (standin.Facebook) holds for the
 * token's user: their app requests, their friends, a photo posted for them. An unknown token or path gets an error
 * response and no data.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Facebook;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private final Bitmap image;
	private final String caption;
	private final Callback callback;

	private GraphRequest(AccessToken token, String graphPath, Bitmap image, String caption, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.image = image;
		this.caption = caption;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, null, null, callback);
	}

	public static GraphRequest newUploadPhotoRequest(AccessToken token, String graphPath, Bitmap image, String caption,
			Bundle params, Callback callback) {
		// params is ignored in this stub, unlike the SDK, which sends those parameters with the
		// photo upload.
		return new GraphRequest(token, graphPath, image, caption, callback);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "me/friends", null, null, new Callback() {
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
			}
		});
	}

	/**
	 * The callback runs on the new background thread in this stub, unlike the SDK, which delivers
	 * it through a Handler (the main thread's when the call comes from the main thread).
	 */
	public void executeAsync() {
		new Thread(new Runnable() {
			public void run() {
				callback.onCompleted(answer());
			}
		}).start();
	}

	private GraphResponse answer() {
		Facebook.User user = token == null ? null : Facebook.byToken(token.getToken());
		try {
			JSONArray data = new JSONArray();
			if (user != null && graphPath.equals("me/apprequests")) {
				for (Facebook.Request request : user.requests) {
					JSONObject json = new JSONObject((Map) request.fields).put("id", request.id);
					data.put(json.put("from", new JSONObject().put("id", request.from.id).put("name", request.from.name)));
				}
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			if (user != null && graphPath.equals("me/friends")) {
				for (Facebook.User friend : user.friends) {
					data.put(new JSONObject().put("id", friend.id).put("name", friend.name));
				}
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			if (user != null && graphPath.equals("me/photos") && image != null) {
				ByteArrayOutputStream picture = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 90, picture);
				user.posts.add(Map.of("caption", String.valueOf(caption), "picture", new String(picture.toByteArray(), StandardCharsets.ISO_8859_1)));
				return new GraphResponse(new JSONObject().put("id", String.valueOf(user.posts.size())), null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, e.toString());
		}
		return new GraphResponse(null, user == null ? "Invalid OAuth access token" : "Unsupported request " + graphPath);
	}
}
