/*
 * Stand-in for MoPub's AdConfiguration (MoPub SDK, not on Maven Central): the ad's settings, handed on in
 * intents and views unread.
 */
package com.mopub.mobileads;

import java.io.Serializable;

public class AdConfiguration implements Serializable {
}
