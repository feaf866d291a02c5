/*
 * Saves and loads the chosen Difficulty as a string under the "DIFFICULTY" key of AndEngine's
 * SimplePreferences.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalin.greedyspiders2.enums.Difficulty;

import org.andengine.util.preferences.SimplePreferences;

public class DifficultyUtil {

	/**
	 * Returns null when nothing has been saved. Difficulty.valueOf throws IllegalArgumentException
	 * if the stored string is not a constant name.
	 */
	public static Difficulty getSavedDifficulty(Context pContext) {
		
		Difficulty difficulty = null;  
    	String strDifficulty = SimplePreferences.getInstance(pContext).getString("DIFFICULTY", "");
		if (strDifficulty != null && strDifficulty != "")
			difficulty = Difficulty.valueOf(strDifficulty); 
		
		return difficulty;
	}
	
	public static void saveDifficulty(Context pContext, Difficulty pDifficulty) {
		
		// Simple Save
	    SharedPreferences.Editor ePrefs = SimplePreferences.getEditorInstance(pContext);
	    // Stores pDifficulty.toString(), which getSavedDifficulty later passes to valueOf; commit
	    // writes synchronously.
	    ePrefs.putString("DIFFICULTY", pDifficulty.toString());
	    ePrefs.commit();
	}
}
