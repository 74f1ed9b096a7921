/*
 * Stand-in for Amazon Mobile Ads' AdTargetingOptions (Amazon SDK, not on Maven Central): the targeting of a
 * request; none is set or sent.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
