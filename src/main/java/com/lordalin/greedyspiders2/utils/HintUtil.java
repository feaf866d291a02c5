/*
 * Records which levels have had a hint used, in a private SharedPreferences file, as one JSON
 * string. It maps each scenario key to an object of level numbers; for example, level 3 of
 * scenario k is stored as {"k":{"3":true}}. exchangeCoinsByHint charges 10 coins only on the first
 * hint in a level.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalin.greedyspiders2.model.Level;

import org.andengine.util.preferences.SimplePreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class HintUtil {

	private final static String SPREF_HINTS = "SPREF_HINTS";
	private final static String KEY_USED_HINTS = "USED_HINTS";

	private static SharedPreferences getPrefs(Context pCtx) {
		return pCtx.getSharedPreferences(SPREF_HINTS,
				Context.MODE_PRIVATE);
	}

	/**
	 * A missing entry reads as "{}" and returns false; a string that will not parse is logged and
	 * also returns false.
	 */
	public static boolean hasUsedHintInLevel(Context pCtx, Level pLevel) {
		SharedPreferences prefs = getPrefs(pCtx);
		String strScens = prefs.getString(KEY_USED_HINTS,
				(new JSONObject()).toString());
		try {

			JSONObject jScens = new JSONObject(strScens);
			if (jScens.has(pLevel.scenarioKey)) {
				JSONObject jLevels = jScens.getJSONObject(pLevel.scenarioKey);
				return jLevels.has(String.valueOf(pLevel.number));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reads, changes and rewrites the whole string. The scenario's existing object is reused so
	 * its other levels are kept, and on a JSON error nothing is written.
	 */
	public static void saveUsedHintInLevel(Context pCtx, Level pLevel) {
		SharedPreferences prefs = getPrefs(pCtx);
		SharedPreferences.Editor prefEditor = prefs.edit();
		String strScens = prefs.getString(KEY_USED_HINTS,
				(new JSONObject()).toString());

		try {

			JSONObject jScens = new JSONObject(strScens);
			JSONObject jLevels = new JSONObject();
			if (jScens.has(pLevel.scenarioKey)) {
				jLevels = jScens.getJSONObject(pLevel.scenarioKey);
			}
			// It dynamically adds the new level if does not have
			jLevels.put(String.valueOf(pLevel.number), true);
			jScens.put(pLevel.scenarioKey, jLevels);
			prefEditor.putString(KEY_USED_HINTS, jScens.toString());
			prefEditor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void exchangeCoinsByHint(Context pContext, Level pLevel) {
		if (!hasUsedHintInLevel(pContext, pLevel)) {
			HintUtil.saveUsedHintInLevel(pContext, pLevel);
			// A negative increment subtracts 10 from the stored "COINS" count. It runs only after
			// the level is marked, so repeated calls for the same level charge once.
			SimplePreferences.incrementAccessCount(pContext,
					"COINS", -10);
		}
	}
}
