/*
 * Stand-in for MoPub's VastVideoConfiguration (MoPub SDK, not on Maven Central): a prepared VAST video, handed
 * on in an intent.
 */
package com.mopub.mobileads.util.vast;

import java.io.Serializable;

public class VastVideoConfiguration implements Serializable {
}
