/*
 * Stand-in for Amazon Mobile Ads' AdSize (Amazon SDK, not on Maven Central): the banner sizes in dp.
 */
package com.amazon.device.ads;

public class AdSize {

	public static final AdSize SIZE_300x50 = new AdSize(300, 50);
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);
	public static final AdSize SIZE_600x90 = new AdSize(600, 90);
	public static final AdSize SIZE_1024x50 = new AdSize(1024, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
