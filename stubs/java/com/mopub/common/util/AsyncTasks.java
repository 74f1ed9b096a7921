/*
 * Stand-in for MoPub's AsyncTasks helper (MoPub SDK, not on Maven Central): starts a task on the shared thread
 * pool.
 */
package com.mopub.common.util;

import android.os.AsyncTask;

public class AsyncTasks {

	@SafeVarargs
	public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
