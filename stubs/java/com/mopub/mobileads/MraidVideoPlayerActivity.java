/*
 * Stand-in for MoPub's MraidVideoPlayerActivity (MoPub SDK, not on Maven Central), the activity that plays a
 * VAST video; the VastManager stand-in prepares no video, so it is never started with one.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MraidVideoPlayerActivity extends Activity {
}
