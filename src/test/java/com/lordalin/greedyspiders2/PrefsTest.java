/*
 * Checks the preferences content provider that the free build serves to the full one. In the free
 * build, a query returns one row whose columns are preference keys and whose values are the type
 * name and the value joined by a bar, with GAME_PLAYED left out. A full build started while a free
 * build's provider is registered copies coins and stars in at its start. It does not copy them
 * again on a later start.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.PrefsContentProvider;
import com.lordalin.greedyspiders2.utils.StarsUtil;

import org.andengine.util.preferences.SimplePreferences;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The preferences the free build shares with the full one. */
public class PrefsTest extends GameTestBase {

	@Test
	public void theProviderAnswersWithTheSavedPreferencesButGamesPlayed() {
		startGame();
		SimplePreferences.incrementAccessCount(activity, "COINS", 25);
		StarsUtil.getInstance(activity).saveStar("aztec", 1, 3);

		// A query with no projection, filter or sort returns a single row holding every shared
		// preference.
		final Cursor cursor = activity.getContentResolver().query(Uri.parse(PrefsContentProvider.CONTENT_URI),
				null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Integer|25", cursor.getString(cursor.getColumnIndex("COINS")));
		// Stars are kept as JSON text under KEY_STARS, keyed by scenario and then level.
		assertEquals("String|{\"aztec\":{\"1\":3}}", cursor.getString(cursor.getColumnIndex("KEY_STARS")));
		// getColumnIndex gives -1 because the games-played counter is not shared.
		assertEquals(-1, cursor.getColumnIndex("GAME_PLAYED"));
		cursor.close();
		// The free build imports nothing.
		assertFalse(SimplePreferences.getInstance(activity).contains("PREFS_IMPORTED"));
	}

	@Test
	public void aFullBuildImportsTheFreeBuildsPreferencesOnceAtItsStart() {
		// The free build's own preferences, behind its provider.
		final Context freeApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public SharedPreferences getSharedPreferences(final String pName, final int pMode) {
				return super.getSharedPreferences("free_" + pName, pMode);
			}
		};
		final PrefsContentProvider provider = new PrefsContentProvider();
		final ProviderInfo info = new ProviderInfo();
		info.authority = PrefsContentProvider.AUTHORITY_PART;
		provider.attachInfo(freeApp, info);
		ShadowContentResolver.registerProviderInternal(PrefsContentProvider.AUTHORITY_PART, provider);
		SimplePreferences.incrementAccessCount(freeApp, "COINS", 25);
		StarsUtil.getInstance(freeApp).saveStar("aztec", 1, 3);
		// The star data was just saved through a StarsUtil made on freeApp; clearing that instance
		// makes the game build its own on its own context.
		resetStars();

		Configuration.isFullVersion = true;
		startGame();
		assertEquals(25, count("COINS"));
		assertEquals(3, StarsUtil.getInstance(activity).getTotalStars());

		// Fifteen coins added on the free side after the import are not brought over on the next
		// start, so the count stays 25.
		SimplePreferences.incrementAccessCount(freeApp, "COINS", 15);
		controller.pause().stop().destroy();
		startGame();
		assertEquals(25, count("COINS"));
	}

	/**
	 * Sets StarsUtil's static field instance to null through reflection; a missing field fails the
	 * test as an AssertionError.
	 */
	private void resetStars() {
		try {
			final java.lang.reflect.Field field = StarsUtil.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
