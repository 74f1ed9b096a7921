/*
 * Stand-in for Amazon Mobile Ads' AdProperties (Amazon SDK, not on Maven Central): details of a loaded ad; no
 * ad loads here, so it carries none.
 */
package com.amazon.device.ads;

public class AdProperties {
}
