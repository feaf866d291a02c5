/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * No ad can be had here: every load fails with no fill.
 */
package com.google.android.gms.ads;

/** Hears what happens to an ad; every method does nothing unless overridden. */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(final int pErrorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
