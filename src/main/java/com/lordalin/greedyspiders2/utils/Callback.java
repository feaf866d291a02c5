package com.lordalin.greedyspiders2.utils;

/**
 * Callback interface to receive asyncronous callbacks
 *
 * @param <T> The return type
 */
public interface Callback<T> {
	/**
	 * Called once the asynchronous work delivers its result.
	 */
	public void onCallback(final T pValue);
}
