/*
 * Exposes this app's shared preferences to other apps as a cursor with one row. Each preference
 * key becomes a column, and each value becomes a string of the form "TypeName|value".
 * Tools.importPrefsFromFree reads that cursor through CONTENT_URI, splits each cell on the bar and
 * writes the value back with the matching typed setter. Only query returns data; the other
 * operations return 0 or null.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lordalin.greedyspiders2.enums.AchievementType;

import java.util.ArrayList;
import java.util.Map;

import org.andengine.util.preferences.SimplePreferences;

public class PrefsContentProvider extends ContentProvider{
	
	public static final String AUTHORITY_PART = "com.lordalin.greedyspiders2.free";
	/**
	 * This is the URI the importer queries, and its authority part is AUTHORITY_PART.
	 */
	public static final String CONTENT_URI = "content://"+ AUTHORITY_PART  +"/prefs";
	public static final String MIME_TYPE_ALL_ITEMS = "vnd.android.cursor.dir/vnd." + AUTHORITY_PART;
	 
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		//Not implemented
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return MIME_TYPE_ALL_ITEMS;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		//Not implemented
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		LogUtil.i("****** PrefsContentProvider - query *******");
		MatrixCursor cursor = null;
		try {
			SharedPreferences freePrefs = SimplePreferences.getInstance(getContext());
			Map<String,?> mapPrefs = freePrefs.getAll();
			ArrayList<String> columnNames = new ArrayList<String>();
			ArrayList<String> columnValues = new ArrayList<String>();
			for(String mKey: mapPrefs.keySet()){
				// The GAME_PLAYED entry is left out of the export and so is never copied over.
				if(!mKey.equals(AchievementType.GAME_PLAYED.name())){
					columnNames.add(mKey);
					Object obj_val = mapPrefs.get(mKey);
					// The simple class name before the bar lets the reader restore the type, so an
					// Integer 3 becomes "Integer|3".
					String val = obj_val.getClass().getSimpleName() + "|" + obj_val.toString();
					columnValues.add(val);
					LogUtil.i("Key: "+mKey + " - Val: "+ val);
				}
			}
			
			// There is one column per kept key and one row whose cells were added in the same
			// order, so names and values line up by index.
			cursor = new MatrixCursor(columnNames.toArray(new String[0]));
			cursor.addRow(columnValues.toArray(new String[0]));
			LogUtil.i("Success!");
		} catch (Exception e) {
			// Any exception leaves cursor null, so the caller gets null.
			LogUtil.i(e);
		}
		LogUtil.i("Returning cursor: " + cursor);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		//Not implemented
		return 0;
	}

}
