/*
 * Stand-in for the AdBuddiz SDK's ad (not on Maven Central): its id and the orientations it has images for.
 */
package com.purplebrain.adbuddiz.sdk.model;

public class AdModel {
	public long id;
	public ABOrientation orientation;
}
