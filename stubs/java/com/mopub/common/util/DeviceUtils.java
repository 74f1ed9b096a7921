/*
 * Stand-in for MoPub's DeviceUtils (MoPub SDK, not on Maven Central): the device id (Settings.Secure
 * ANDROID_ID) and the device's own IP address.
 */
package com.mopub.common.util;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtils {

	public enum IP {
		IPv4, IPv6
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The first address of the given kind that is not a loopback address, or null. */
	public static String getIpAddress(IP type) throws SocketException {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(nif.getInetAddresses())) {
				if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == (type == IP.IPv4))
					return address.getHostAddress();
			}
		}
		return null;
	}
}
