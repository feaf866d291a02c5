/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * Hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/** Remembers the screen name and drops every hit it is given. */
public class Tracker {
	private String mScreenName;

	Tracker() {
	}

	public void enableAdvertisingIdCollection(final boolean pEnabled) {
	}

	public void setScreenName(final String pScreenName) {
		this.mScreenName = pScreenName;
	}

	public String getScreenName() {
		return this.mScreenName;
	}

	public void send(final Map<String, String> pHit) {
	}
}
