/*
 * Stand-in for the Facebook SDK's Graph API response: the body as JSON, or an error message.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	private final String error;

	GraphResponse(JSONObject json, String error) {
		this.json = json;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public String getError() {
		return error;
	}
}
