/*
 * Static helpers for the game: scaling to a 480 by 320 baseline by screen density, string and
 * stream utilities, device and package queries, and a one-time import of preferences from
 * PrefsContentProvider. usedDensity is mutable static state. setGameDefinition sets it, and the
 * scaling and folder methods read it, so setGameDefinition should run before they are used.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lordalin.greedyspiders2.extras.SceneManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.util.preferences.SimplePreferences;

public class Tools {
	
	private static float LOWDEF_DENSITY = 1.0f;
	private static float HIDEF_DENSITY = 2.0f;
	
	public static final int BASE_HEIGHT = 320;
	/**
	 * Stays at high definition until setGameDefinition is called.
	 */
	public static float usedDensity = HIDEF_DENSITY;
	
	public static void setGameDefinition(int pScreenHeight){
		// The test is strictly greater than: a height of 320 gives density 1 and 321 gives density
		// 2.
		if(pScreenHeight>Tools.BASE_HEIGHT){
			usedDensity = HIDEF_DENSITY;
		}else{
			usedDensity = LOWDEF_DENSITY;
		}
	}
	
	public static float dipToPixel(float dip){
		// At density 2, 100 dip becomes 200 pixels.
		return usedDensity*dip;	
	}
	
	public static int floatToDip(float value) {
		// This is the inverse of dipToPixel, rounded: 201 at density 2 gives 100.5, which rounds
		// to 101.
		return Math.round(value / usedDensity);
	}
	
	/**
	 * The baseline is 480 by 320 units, which is 960 by 640 at density 2.
	 */
	public static float getBaselineWidth(){
		return dipToPixel(480f);
	}
	
	public static float getBaselineHeight(){
		return dipToPixel(BASE_HEIGHT);
	}
	
	public static String getDefFolder(){
		// The exact float compare works because the shown code only ever assigns one of the two
		// constants.
		return usedDensity==HIDEF_DENSITY? "hidef/" : "lowdef/";
	} 
	
	/**
	 * Returns the first of the longest lines, since ties keep the earlier index. An empty list, or
	 * one with only empty lines, gives "".
	 */
	public static CharSequence getMaxLengthInArray(ArrayList<CharSequence> pLines){
		int max = 0;
		int index = -1;
		for(int i=0; i<pLines.size(); i++){
			if(pLines.get(i).length()>max){
				max = pLines.get(i).length();
				index = i;
			}
		}
		return index>-1? pLines.get(index) : "";
	}
	
	/**
	 * Clear scene states and kill process
	 */
	public static void finishGame(SceneManager pSceneManager){
		// States are cleared first because nothing after killProcess runs.
		pSceneManager.clearStates();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Returns 0 when the package lookup throws.
	 */
	public static int getVersionCode(PackageManager packageManager, Context ctx) {
		int i = 0;
        try {
                PackageInfo info = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                i = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return i;
	}
	
    /**
     * Returns null if hashing throws.
     */
    public static String MD5(String text) {
        String MD5 = null;
        try {
            // Create MD5 Hash
        	MessageDigest md = MessageDigest.getInstance("MD5");
            // ISO-8859-1 gives one byte per char, so text.length() equals the byte count;
            // characters outside that charset are encoded as '?'.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            
            
            byte[] messageDigest = md.digest();
             		
            MD5 = convertToHex(messageDigest);
        } catch (Exception e){
        }
        return MD5;
    }
	
	/**
	 * Lines are joined without their separators, so "a\nb" becomes "ab". A null stream gives "",
	 * and the stream is closed even when reading fails.
	 */
	public static String convertStreamToString(InputStream is)
            throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    
    /**
     * Each byte becomes two lowercase hex digits, high nibble first, so 0x3C gives "3c". Masking
     * with 0x0F drops sign extension, so negative bytes work.
     */
    private static String convertToHex(byte[] data) { 
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) { 
        	int halfbyte = (data[i] >>> 4) & 0x0F;
        	int two_halfs = 0;
        	// The do-while runs exactly twice: first on the high nibble, then on the low nibble
        	// reloaded at the end of the first pass.
        	do { 
        		if ((0 <= halfbyte) && (halfbyte <= 9)) 
        			buf.append((char) ('0' + halfbyte));
        		else 
        			buf.append((char) ('a' + (halfbyte - 10)));
        		halfbyte = data[i] & 0x0F;
        	} while(two_halfs++ < 1);
        } 
        return buf.toString();
    } 
	
	/**
	 * Returns "" if the lookup throws.
	 */
	public static String getAndroidId(Context ctx) {
		String id = "";
		try{ 
					id = Settings.System.getString(ctx.getContentResolver(),
		                    Settings.Secure.ANDROID_ID); 
		} catch (Exception e) { 
		} 
		return id; 
	} 
	
	/**
	 * Copies preferences exported by PrefsContentProvider into this app's preferences once,
	 * guarded by the PREFS_IMPORTED flag. Each "Type|value" cell is split on the bar. Integer,
	 * Boolean and String values are written with their typed setters, and other types such as Long
	 * or Float are skipped.
	 */
	public static void importPrefsFromFree(Context ctx){
		SharedPreferences prefs = SimplePreferences.getInstance(ctx);
		boolean prefsImported = prefs.getBoolean("PREFS_IMPORTED", false);
		Cursor prefsCursor = null;
		LogUtil.i("IMPORT STARTED ****************** ");
		if(!prefsImported){
			try{
				Uri contentUri = Uri.parse(PrefsContentProvider.CONTENT_URI);
				// When the resolver returns a null cursor, the loop is skipped and an empty edit
				// is committed.
				prefsCursor = ctx.getContentResolver().query(contentUri, null, null, null, null);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				if(prefsCursor!=null && prefsCursor.moveToFirst()){
					do {
						int columns = prefsCursor.getColumnCount();
						// iterate over all of the columns
						for (int i = 0; i < columns; i++) {
							String pKey = prefsCursor.getColumnName(i);
							String pValue = prefsCursor.getString(i);
							LogUtil.i( "Importing key: "+pKey );
							LogUtil.i( "Value: "+pValue );
	
							String[] valueSplit = pValue.split("\\|");
							// Cells without a bar are skipped, and any parts after the second are
							// ignored.
							if(valueSplit.length>=2){
								String valueType = valueSplit[0];
								String value = valueSplit[1];
								
								if(Integer.class.getSimpleName().equals(valueType)){
									LogUtil.i( "Type Integer" );
									prefsEditor.putInt(pKey, Integer.valueOf(value));
								}else if(Boolean.class.getSimpleName().equals(valueType)){
									LogUtil.i( "Type Boolean" );
									prefsEditor.putBoolean(pKey, Boolean.valueOf(value));
								}else if(String.class.getSimpleName().equals(valueType)){
									LogUtil.i( "String" );
									prefsEditor.putString(pKey, value);
								} else {
									LogUtil.i( "Ignoring import...type is: " + valueType);
								}
							}
						}
					} while (prefsCursor.moveToNext());
				}
				prefsEditor.commit();
			}catch (Exception e) {
				LogUtil.i( "Error importing..." );
				LogUtil.i( e );
			}finally{
				// The flag is set in finally, so a failed import is not retried on later calls.
				prefs.edit().putBoolean("PREFS_IMPORTED", true).commit();
				if(prefsCursor!=null){
					prefsCursor.close();
				}
			}
			LogUtil.i( "Import success!!!" );
		}
	}
	
	public static boolean hasInternetConnection(SceneManager pSmgr){
		ConnectivityManager connectivityManager  = (ConnectivityManager) pSmgr.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when there is an active network and it is connected.
		return activeNetInfo!=null && activeNetInfo.isConnected();
	}
	
	public static boolean isTargetDevice(String pTarget) {
		String manufacturer = Build.MANUFACTURER;
		// The manufacturer is lowercased with English rules before the substring match, so targets
		// must be lowercase to match.
		return manufacturer.toLowerCase(Locale.ENGLISH).contains(pTarget);
	}
	
	public static boolean isIntentAvailable(Context context, Intent pIntent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(pIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity resolves the intent with the default-only match flag.
		return list.size() > 0;
	}
	
	public static boolean isTablet(SceneManager ctx) {
	     // A large or extra-large screen layout counts as a tablet.
	     return isXLarge(ctx) || isLarge(ctx);
	}

	public static boolean isXLarge(SceneManager pCtx) {
	    // Masks off all but the size bits of screenLayout before comparing.
	    return (pCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isLarge(SceneManager pCtx) {
	    return (pCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
