/*
 * Lazily creates one shared instance that wraps a cached thread pool. Tasks run on pooled
 * background threads, which are reused when idle and created on demand.
 */
package com.rallevo.pengpeng360.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the screens' network work off the UI thread.
 */
public class AsyncExecuter {
	private static AsyncExecuter executer = null;

	private final ExecutorService service = Executors.newCachedThreadPool();

	/**
	 * The null check is repeated inside the lock so that two threads racing past the first check
	 * still create only one instance.
	 */
	public static AsyncExecuter getInstance() {
		if (executer == null)
			synchronized (AsyncExecuter.class) {
				if (executer == null) {
					executer = new AsyncExecuter();
				}
			}
		return executer;
	}

	public void execute(Runnable task) {
		service.execute(task);
	}
}
