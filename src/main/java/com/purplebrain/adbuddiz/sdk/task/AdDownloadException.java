package com.purplebrain.adbuddiz.sdk.task;

/**
 * An answer of the ad server that a task cannot use, such as a server error or an image that does not decode.
 */
public class AdDownloadException extends Exception {

	/**
	 * HttpTask.run logs it, then retries when the task is retryable.
	 */
	public AdDownloadException(String message) {
		super(message);
	}
}
