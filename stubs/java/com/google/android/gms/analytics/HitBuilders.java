/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * Hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds hits; they are dropped, so they hold nothing. */
public class HitBuilders {
	private HitBuilders() {
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class EventBuilder {
		/**
		 * Ignores both arguments, unlike the library.
		 */
		public EventBuilder(final String pCategory, final String pAction) {
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
