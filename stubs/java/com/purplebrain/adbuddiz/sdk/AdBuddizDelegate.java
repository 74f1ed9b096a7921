/*
 * Stand-in for the AdBuddiz SDK's delegate (not on Maven Central): told when an ad has been cached.
 */
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didCacheAd();
}
