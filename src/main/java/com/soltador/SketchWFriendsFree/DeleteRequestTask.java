/*
 * Sends a POST with no body to the deleteRequest endpoint for one request id on a background
 * thread, ignoring the response and only printing any error.
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

class DeleteRequestTask extends AsyncTask<String, Void, Object>{

	final MainMenu menu;
	
	DeleteRequestTask(MainMenu menu) {
		this.menu = menu;
	}
	
	protected Object deleteRequest(String... params) {
		try {
			// The base URL comes from the FbRequest_Url preference, with a built-in fallback, and
			// params[0] is appended as requestId.
			String requestUrl = menu.prefs.getString("FbRequest_Url", "http://www.sketchgames.example/") + "app/SketchWFriends/fb/deleteRequest.php?requestId="+params[0];
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(requestUrl);
			httpClient.execute(httpPost);
			httpClient.getConnectionManager().shutdown();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
		
	@Override
	protected Object doInBackground(String... params) {
		return deleteRequest(params);
	}
}
