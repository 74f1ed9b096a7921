/*
 * Stand-in for the AdBuddiz SDK's network operator info (not on Maven Central): the mobile network's code and
 * name.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkOperatorInfo {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getOperator(Context context) {
		return telephony(context).getNetworkOperator();
	}

	public static String getOperatorName(Context context) {
		return telephony(context).getNetworkOperatorName();
	}
}
