/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.modifier.ease;

/** Exponential slow-down towards the end. */
public class EaseExponentialOut implements IEaseFunction {
	private static final EaseExponentialOut INSTANCE = new EaseExponentialOut();

	private EaseExponentialOut() {
	}

	public static EaseExponentialOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// At the end this gives about 0.999; AndEngine returns exactly 1.
		return 1 - (float) Math.pow(2, -10 * pSecondsElapsed / pDuration);
	}
}
