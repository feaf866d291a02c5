package com.lordalin.greedyspiders2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.model.Level;

import org.andengine.util.preferences.SimplePreferences;

/**
 * Clase Util para los logros. <br>
 * La información de si un logro ha sido desbloqueado o no la guardaremos
 * usando {@link SimplePreferences}
 * 
 */
public class AchievementUtil {

	/**
	 * Suma una vez al logro indicado, si procede le suma las coins.<br>
	 * Puede indicarnos que ha conseguido el logro
	 * 
	 * @param pAchievementType
	 *            Enum con información del logro
	 * @return True si se ha desbloqueado el logro
	 */
	public static boolean execute(final Context pContext,
			final AchievementType pAchievementType) {

		boolean unlocked = false;
		final String key = pAchievementType.name();
		final int quantity = SimplePreferences.incrementAccessCount(pContext,
				key);
		// Uses == so coins are awarded only on the exact call that reaches nTimes; later
		// increments keep counting but award nothing.
		if (quantity == pAchievementType.nTimes) {
			unlocked = true;
			// Coins are kept as a counter in the same preferences store, under the key "COINS".
			SimplePreferences.incrementAccessCount(pContext,
					"COINS", pAchievementType.qCoins);
		}
		return unlocked;
	}

	/**
	 * Nos indica si un logro concreto ha sido desbloqueado o no
	 * 
	 * @param pAchievementType
	 *            Enum con información del logro
	 * @return Nos indica si ese logro ha sido desbloqueado o no
	 */
	public static boolean isUnlocked(final Context pContext,
			final AchievementType pAchievementType) {

		final String key = pAchievementType.name();
		final int quantity = SimplePreferences.getAccessCount(pContext, key);
		// Uses >= because the counter keeps rising past nTimes after unlocking.
		return (quantity >= pAchievementType.nTimes);
	}

	/**
	 * Marca la mejor solución para un nivel particular. Devuelve true solo la
	 * primera vez que se marca ese nivel
	 */
	public static boolean hasBetterSolution(final Context pContext,
			final Level pLevel) {

		boolean out = false;
		final SharedPreferences pref = SimplePreferences.getInstance(pContext);
		// One flag per level file name; once set, it is never cleared here, so every later call
		// returns false.
		final String key = "BETTER_SOLUTION_" + pLevel.fileName;
		if (!pref.getBoolean(key, false)) {
			out = true;
			final SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putBoolean(key, true);
			// commit writes synchronously, so the flag is stored before the method returns.
			prefEditor.commit();
		}

		return out;
	}

	/**
	 * Obtenemos el número de veces que se ha logrado un objetivo o el número de
	 * piezas de un tipo que se ha colocado
	 */
	public static int getExecutionTimes(final Context pContext,
			final AchievementType pAchievementType) {

		return SimplePreferences.getAccessCount(pContext, pAchievementType.name());
	}

}
