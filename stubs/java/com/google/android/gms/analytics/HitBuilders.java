/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * Hits are dropped.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds hits as maps of Measurement Protocol parameters (&t hit type, &ec category, &ea action). */
public class HitBuilders {
	private HitBuilders() {
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			final HashMap<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private final String mCategory;
		private final String mAction;

		public EventBuilder(final String pCategory, final String pAction) {
			this.mCategory = pCategory;
			this.mAction = pAction;
		}

		public Map<String, String> build() {
			final HashMap<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "event");
			hit.put("&ec", this.mCategory);
			hit.put("&ea", this.mAction);
			return hit;
		}
	}
}
