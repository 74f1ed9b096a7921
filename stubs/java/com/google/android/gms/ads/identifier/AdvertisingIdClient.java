/*
 * Stand-in for Play services' AdvertisingIdClient (Play services, not on Maven Central). Nothing is tracked:
 * the advertising id is the all-zero id.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public static class Info {
		public String getId() {
			return "00000000-0000-0000-0000-000000000000";
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// Never throws in this stub, unlike Play services, which throws when unavailable.
		return new Info();
	}
}
