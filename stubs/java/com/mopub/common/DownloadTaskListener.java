/*
 * Stand-in for MoPub's DownloadTask listener (MoPub SDK, not on Maven Central): told the outcome of a download,
 * with a null response when the request failed.
 */
package com.mopub.common;

public interface DownloadTaskListener {
	void onComplete(String url, DownloadResponse response);
}
