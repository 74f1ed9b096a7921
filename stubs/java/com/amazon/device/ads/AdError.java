/*
 * Stand-in for Amazon Mobile Ads' AdError (Amazon SDK, not on Maven Central): why an ad did not load.
 */
package com.amazon.device.ads;

public class AdError {

	final String message;

	public AdError(String message) {
		this.message = message;
	}
}
