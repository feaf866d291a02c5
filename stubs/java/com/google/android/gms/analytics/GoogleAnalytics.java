/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * Hits are dropped.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(final Context pContext) {
		return INSTANCE;
	}

	public Tracker newTracker(final String pTrackingId) {
		return new Tracker();
	}
}
