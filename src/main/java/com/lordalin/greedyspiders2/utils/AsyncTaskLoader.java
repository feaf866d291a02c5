package com.lordalin.greedyspiders2.utils;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo off the UI thread and then its onComplete on the UI thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Void, Void> {

	private IAsyncCallback[] mCallbacks;

	@Override
	protected Void doInBackground(final IAsyncCallback... pCallbacks) {
		// The callbacks are kept so that onPostExecute, on the UI thread, calls onComplete on the
		// same ones in the same order.
		this.mCallbacks = pCallbacks;
		for (final IAsyncCallback callback : pCallbacks) {
			callback.workToDo();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void pResult) {
		// onComplete runs only after every workToDo has returned.
		for (final IAsyncCallback callback : this.mCallbacks) {
			callback.onComplete();
		}
	}
}
