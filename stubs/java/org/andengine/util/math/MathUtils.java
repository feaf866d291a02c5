/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {
	public static final Random RANDOM = new Random();

	private MathUtils() {
	}

	/** A random int in [pMin, pMax], both ends included. */
	public static int random(final int pMin, final int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}

	/** A random float in [pMin, pMax]. */
	public static float random(final float pMin, final float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}

	public static float distance(final float pX1, final float pY1, final float pX2, final float pY2) {
		final float dX = pX2 - pX1;
		final float dY = pY2 - pY1;
		return (float) Math.sqrt(dX * dX + dY * dY);
	}

	public static int bringToBounds(final int pMin, final int pMax, final int pValue) {
		return Math.max(pMin, Math.min(pMax, pValue));
	}

	public static float bringToBounds(final float pMin, final float pMax, final float pValue) {
		return Math.max(pMin, Math.min(pMax, pValue));
	}

	/** pFrom..pTo at pPercentage, exactly pTo at 1. */
	public static float lerp(final float pFrom, final float pTo, final float pPercentage) {
		return pPercentage == 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}
}
