package com.purplebrain.adbuddiz.sdk.task;

/**
 * Told the outcome of a config request: the HTTP code (-1 when the server could not be reached), then the
 * config text when there is one.
 */
public interface ConfigCallback {

	void onResponseCode(int responseCode);

	void onConfigReceived(String config);
}
