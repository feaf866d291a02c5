/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * No ad can be had here: every load fails with no fill.
 */
package com.google.android.gms.ads;

public class AdSize {
	/** Full screen width, height by screen size. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
