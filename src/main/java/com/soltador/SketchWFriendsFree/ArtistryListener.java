package com.soltador.SketchWFriendsFree;

import org.json.JSONObject;

/**
 * Callbacks from the paint view to the screen that hosts it: the canvas is ready, the view is
 * touched, or a stroke was drawn (as JSON).
 */
public interface ArtistryListener {
	/**
	 * Called with each drawn stroke as a JSON object.
	 */
	public void onJsonResult(JSONObject result);

	public void onLoading();

	public void onCanvasTouched();
}
