/*
 * Stand-in for Amazon Mobile Ads' Ad (Amazon SDK, not on Maven Central): the ad an AdListener event is about.
 */
package com.amazon.device.ads;

public interface Ad {
}
