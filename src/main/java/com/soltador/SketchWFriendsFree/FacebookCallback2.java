package com.soltador.SketchWFriendsFree;

import org.json.JSONObject;

/**
 * Callbacks for a Facebook request: start, JSON result, or failure.
 */
public interface FacebookCallback2 {
	public void onJsonResult(JSONObject result);

	public void onLoading();

	public void onFailure();
}
