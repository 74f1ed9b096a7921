/*
 * Stand-in for MoPub's GpsHelper listener (MoPub SDK, not on Maven Central): told when fetching the
 * advertising info has ended.
 */
package com.mopub.common;

public interface GpsHelperListener {
	void onFetchAdInfoCompleted();
}
