/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.modifier.ease;

/**
 * Maps time into a curve: 0 at the start, 1 at the end (it may leave 0..1 on the way). It is only
 * asked while a modifier runs, so 0 &lt;= pSecondsElapsed &lt; pDuration.
 */
public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
