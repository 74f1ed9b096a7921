/*
 * Stand-in for MoPub's MoPubErrorCode (MoPub SDK, not on Maven Central): the reasons an ad request fails.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, SERVER_ERROR, ADAPTER_CONFIGURATION_ERROR, VIDEO_CACHE_ERROR
}
