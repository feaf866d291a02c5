package com.lordalin.greedyspiders2.utils;

/**
 * Work run by AsyncTaskLoader: workToDo in background, then onComplete on the UI thread.
 */
public interface IAsyncCallback {

	/**
	 * This runs off the UI thread, so it must not touch views.
	 */
	public void workToDo();

	/**
	 * This runs on the UI thread once all work is done.
	 */
	public void onComplete();
}
