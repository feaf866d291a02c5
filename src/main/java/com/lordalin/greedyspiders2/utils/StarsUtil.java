/*
 * Keeps the best star count for each scenario and level as one JSON string under the preference
 * KEY_STARS, shaped like {scenarioKey: {levelNumber: stars}}. Each method reads and parses that
 * string afresh, and saveStar writes it back, so the preferences are the only shared state. One
 * instance is created by getInstance and then reused. JSON errors are printed, and the method
 * returns what it had computed up to that point.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalin.greedyspiders2.model.LevelsHandler;

import java.util.HashMap;

import org.andengine.util.preferences.SimplePreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarsUtil {
	
	private static StarsUtil instance;
	private final Context mCtx;
	
	protected StarsUtil(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * The context from the first call is kept for the life of the instance; later contexts are
	 * ignored.
	 */
	public static StarsUtil getInstance(Context ctx){
		if(instance == null){
			instance = new StarsUtil(ctx);
		}
		return instance;
	}
	
	private SharedPreferences getPrefs(){
		return SimplePreferences.getInstance(mCtx);
	}

	
	public void reset(){
		// Removing the key clears every scenario, and readers then fall back to an empty JSON
		// object.
		getPrefs().edit().remove("KEY_STARS").commit();
	}
	
	public void saveStar(String pScenarioKey, Integer pLevel, Integer pStar){
		SharedPreferences prefs = getPrefs();
		// A missing key defaults to an empty JSON object, so parsing always starts from valid
		// JSON.
		String strScenarios = prefs.getString("KEY_STARS",  new JSONObject().toString());
		
		// Level numbers are stored as string keys, so level 7 becomes "7".
		String sLevel = String.valueOf(pLevel);
		
		try {
			JSONObject jScenarios = new JSONObject(strScenarios);
			if(jScenarios.has(pScenarioKey)){
				JSONObject jStars = jScenarios.getJSONObject(pScenarioKey);
				if(jStars.has(sLevel)){
					//Verify if it is greater than previous
					Integer prevStar = jStars.getInt(sLevel);
					// This only ever raises the stored value: with 2 saved, saving 1 keeps 2 and
					// saving 3 stores 3.
					if(pStar>prevStar){
						jStars.put(sLevel, pStar);
					}
				}else{
					jStars.put(sLevel, pStar);
				}
			}else{
				JSONObject jStars = new JSONObject();
				jStars.put(sLevel, pStar);

				jScenarios.put(pScenarioKey, jStars);
			}
				
			// The whole JSON string is rewritten and committed synchronously on every save.
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putString("KEY_STARS", jScenarios.toString());
			prefEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums every level value in one scenario, so {"1":3,"2":1} gives 4; an unknown scenario gives
	 * 0.
	 */
	public int getStarsInScenario(String pScenarioKey){
		SharedPreferences prefs = getPrefs();
		String strScenarios = prefs.getString("KEY_STARS",  new JSONObject().toString());
		int totalStars = 0;
		try {
			JSONObject jScenarios = new JSONObject(strScenarios);
			if(jScenarios.has(pScenarioKey)){
				JSONObject jStars = jScenarios.getJSONObject(pScenarioKey);
				JSONArray jStarsKeys = jStars.names();
				// The loop bound comes from length(), so an empty level object, whose names() is
				// null, never reaches the array.
				for(int j=0;j<jStars.length();j++){
					String levelKey = jStarsKeys.getString(j);
					Integer star = jStars.getInt(levelKey);
					totalStars += star;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return totalStars;
	}
	
	/**
	 * A scenario counts as complete when it has as many star entries as LevelsHandler lists levels
	 * for it, for example 12 saved out of 12. Only the entries are counted, not which levels they
	 * belong to.
	 */
	public boolean hasScenarioCompleted(String pScenarioKey){
		boolean completed = false;
		SharedPreferences prefs = getPrefs();
		String strScenarios = prefs.getString("KEY_STARS",  new JSONObject().toString());
		int lSize = LevelsHandler.getScenario(pScenarioKey).levels.size();
		try {
			JSONObject jScenarios = new JSONObject(strScenarios);
			if(jScenarios.has(pScenarioKey)){
				JSONObject jStars = jScenarios.getJSONObject(pScenarioKey);
				if(jStars.length() == lSize){
					completed = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return completed;
	}
	
	/**
	 * Sums stars across all scenarios; names() is null for an empty top-level object, which gives
	 * 0.
	 */
	public int getTotalStars(){
		SharedPreferences prefs = getPrefs();
		String strScenarios = prefs.getString("KEY_STARS",  new JSONObject().toString());
		
		int totalStars = 0;
		try {
			JSONObject jScenarios = new JSONObject(strScenarios);
			
			JSONArray jScenKeys = jScenarios.names();
			if(jScenKeys!=null){
				for(int i=0; i<jScenKeys.length();i++ ){
					String scenKey = jScenKeys.getString(i);
					JSONObject jStars = jScenarios.getJSONObject(scenKey);
					JSONArray jStarsKeys = jStars.names();
					
					if(jScenKeys!=null){
						for(int j=0;j<jStars.length();j++){
							String levelKey = jStarsKeys.getString(j);
							Integer star = jStars.getInt(levelKey);
							totalStars += star;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return totalStars;
	}
	
	/**
	 * Turns the JSON into nested maps keyed by scenario and then by integer level, so
	 * {"a":{"2":3}} gives a -> {2 -> 3}.
	 */
	public HashMap<String,  HashMap<Integer, Integer>> fetchAllStars(){
		HashMap<String,  HashMap<Integer, Integer>> starLevelsByScenario = new HashMap<String, HashMap<Integer, Integer>>();
		
		SharedPreferences prefs = getPrefs();
		String strScenarios = prefs.getString("KEY_STARS",  new JSONObject().toString());
		
		try {
			JSONObject jScenarios = new JSONObject(strScenarios);
			
			JSONArray jScenKeys = jScenarios.names();
			if(jScenKeys!=null){
				for(int i=0; i<jScenKeys.length();i++ ){
					String scenKey = jScenKeys.getString(i);
					JSONObject jStars = jScenarios.getJSONObject(scenKey);
					JSONArray jStarsKeys = jStars.names();
					
					if(jScenKeys!=null){
						HashMap<Integer, Integer> starLevelsInScenario = new HashMap<Integer, Integer>();
						for(int j=0;j<jStars.length();j++){
							String levelKey = jStarsKeys.getString(j);
							// getInt on the names array converts the name "2" to 2. A non-numeric
							// level key throws JSONException, and the result then keeps only the
							// scenarios added before it.
							Integer level = jStarsKeys.getInt(j);
							Integer star = jStars.getInt(levelKey);
							starLevelsInScenario.put(level, star);
						}
						starLevelsByScenario.put(scenKey, starLevelsInScenario);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return starLevelsByScenario;
	}
	 
}
