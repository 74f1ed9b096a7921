/*
 * Stand-in for MoPub's ClientMetadata (MoPub SDK, not on Maven Central), the device's advertising info.
 * Nothing is tracked: the advertising info is never set, so no advertising id is handed out.
 */
package com.mopub.common;

import android.content.Context;

public class ClientMetadata {

	private static ClientMetadata instance;

	public static synchronized ClientMetadata getInstance(Context context) {
		if (instance == null)
			instance = new ClientMetadata();
		return instance;
	}

	public boolean isAdvertisingInfoSet() {
		return false;
	}

	public String getAdvertisingId() {
		return null;
	}

	public boolean isTrackingAllowed() {
		return false;
	}
}
