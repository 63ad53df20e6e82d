/*
 * Stand-in for the AdMob SDK's AdSize (not served by any registry here): only the BANNER size
 * that Pyramid asks for, as its width and height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
