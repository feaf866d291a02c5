/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * Hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/** Drops every hit it is given. */
public class Tracker {
	Tracker() {
	}

	public void enableAdvertisingIdCollection(final boolean pEnabled) {
	}

	public void setScreenName(final String pScreenName) {
	}

	public void send(final Map<String, String> pHit) {
	}
}
