/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default SharedPreferences, with access counts kept as ints under their plain key. */
public final class SimplePreferences {
	private SimplePreferences() {
	}

	@SuppressWarnings("deprecation")
	public static SharedPreferences getInstance(final Context pContext) {
		return PreferenceManager.getDefaultSharedPreferences(pContext);
	}

	public static SharedPreferences.Editor getEditorInstance(final Context pContext) {
		return SimplePreferences.getInstance(pContext).edit();
	}

	/** The count stored under pKey, 0 when there is none. */
	public static int getAccessCount(final Context pContext, final String pKey) {
		return SimplePreferences.getInstance(pContext).getInt(pKey, 0);
	}

	public static int incrementAccessCount(final Context pContext, final String pKey) {
		return SimplePreferences.incrementAccessCount(pContext, pKey, 1);
	}

	/** Adds pIncrement (may be negative), stores the result at once and returns it. */
	public static int incrementAccessCount(final Context pContext, final String pKey, final int pIncrement) {
		final int count = SimplePreferences.getAccessCount(pContext, pKey) + pIncrement;
		SimplePreferences.getEditorInstance(pContext).putInt(pKey, count).commit();
		return count;
	}
}
