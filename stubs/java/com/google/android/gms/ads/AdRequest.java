/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * No ad can be had here: every load fails with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** The ad server had no ad to give. */
	static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
