/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.modifier.ease;

/** Fifth power, slowing down towards the end. */
public final class EaseQuintOut {
	/**
	 * No getInstance and not an IEaseFunction, unlike AndEngine.
	 */
	private EaseQuintOut() {
	}

	public static float getValue(final float pPercentage) {
		final float t = pPercentage - 1;
		return 1 + t * t * t * t * t;
	}
}
