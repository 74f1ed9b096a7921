/*
 * Stand-in for MoPub's DownloadResponse (MoPub SDK, not on Maven Central): the status code and body of one
 * finished HTTP request.
 */
package com.mopub.common;

public class DownloadResponse {

	private final int statusCode;
	private final byte[] body;

	public DownloadResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public byte[] getByteArray() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
