/*
 * Wraps one Google Analytics tracker behind a lazily created singleton. The first getInstance call
 * builds the tracker from the given activity's application, and later calls return that same
 * instance whatever activity they pass. trackPageView and trackEvent send hits through the tracker
 * stored under APP_TRACKER, logging and swallowing any Exception so analytics failures do not
 * propagate to callers.
 */
package com.lordalin.greedyspiders2.utils;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsTracker {

	private Activity activity;
	private static AnalyticsTracker singletonTracker;
	private boolean enabled;
	private static final String PROPERTY_ID = "UA-00000000-0";

	public static final String CATEGORY_SCENARIOS = "Scenarios";
	public static final String CATEGORY_LEVELS = "Levels";
	public static final String CATEGORY_MENU = "Menu";
	public static final String CATEGORY_GAMEPLAY = "Gameplay";
	public static final String CATEGORY_ACHIEVEMENTS = "Achievements";

	public static final long NO_VALUE = 0l;

	/**
	 * Visit idle limit in seconds (one hour)
	 */
	public final static int VISIT_IDLE_LIMIT = 60 * 60;

	/***************************************************************/
	/******************** Singleton interface ***************************/
	/***************************************************************/

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Different types of trackers in the application
	 */
	public enum TrackerName {APP_TRACKER}
	
	/**
	 * Advertising ID collection is switched on before the tracker is stored; enabled starts true
	 * here and nothing in this class sets it false.
	 */
	private AnalyticsTracker(final Activity ctx) {
		activity = ctx;

		enabled = true;

		Tracker t = GoogleAnalytics.getInstance(activity.getApplication()).newTracker(PROPERTY_ID);
		t.enableAdvertisingIdCollection(true);
		mTrackers.put(TrackerName.APP_TRACKER, t);
	}

	public static AnalyticsTracker getInstance(Activity ctx) {
		if (singletonTracker == null) {
			singletonTracker = new AnalyticsTracker(ctx);
		}

		return singletonTracker;
	}

	/***************************************************************/
	/******************** Analytics call methods *******************/
	/***************************************************************/

	public void trackPageView(String page) {
		if (enabled) {
			try {
				LogUtil.i("AnalyticsTracker page view: " + page);
				Tracker tracker = mTrackers.get(TrackerName.APP_TRACKER);				
				// The screen name is set on the tracker itself, so it stays attached to later hits
				// until another page view replaces it.
				tracker.setScreenName(page);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
	}

	public void start() {
	}

	public void end() {
	}


	public void trackEvent(String category, String action, String label,
			long value) {
		if (enabled) {
			try {
				Tracker tracker = mTrackers.get(TrackerName.APP_TRACKER);				
				// The hit is built only from the category and action arguments and sent on the
				// shared app tracker.
				tracker.send(new HitBuilders.EventBuilder(category, action).build());
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
	}

	public void trackEvent(String category, String action, String label) {
		if (enabled) {
			try {
				Tracker tracker = mTrackers.get(TrackerName.APP_TRACKER);				
				tracker.send(new HitBuilders.EventBuilder(category, action).build());
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
	}

	public void incrementActivityCount() {
	}

	public void decrementActivityCount() {
	}

}
