/*
 * Stand-in for the AdBuddiz SDK's ad orientation (not on Maven Central).
 */
package com.purplebrain.adbuddiz.sdk.model;

public enum ABOrientation {
	PORT, LAND, BOTH;

	public static ABOrientation otherOrientation(ABOrientation o) {
		return o == PORT ? LAND : PORT;
	}
}
