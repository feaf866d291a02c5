/*
 * Passes messages and throwables to android.util.Log at info or error level, always under the
 * single tag held in TAG.
 */
package com.lordalin.greedyspiders2.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with the game's tag.
 */
public class LogUtil {

	public static final String TAG = "Game";

	public static void i(final String pMessage) {
		Log.i(TAG, pMessage);
	}

	public static void i(final Throwable pThrowable) {
		Log.i(TAG, pThrowable.toString(), pThrowable);
	}

	public static void e(final String pMessage) {
		Log.e(TAG, pMessage);
	}
}
