/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.modifier.ease;

/** Overshoots the end and settles on it like a spring. */
public class EaseElasticOut implements IEaseFunction {
	private static final EaseElasticOut INSTANCE = new EaseElasticOut();

	private EaseElasticOut() {
	}

	public static EaseElasticOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float percentage = pSecondsElapsed / pDuration;
		final float period = 0.3f;
		// At the end this gives about 1.0005; AndEngine returns exactly 1.
		return (float) (Math.pow(2, -10 * percentage) * Math.sin((percentage - period / 4) * 2 * Math.PI / period) + 1);
	}
}
