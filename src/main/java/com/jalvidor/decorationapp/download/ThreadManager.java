package com.jalvidor.decorationapp.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pools of the app. The download pool runs up to three packages at once; the others
 * wait in its queue.
 */
public class ThreadManager {
	private static ThreadPoolProxy mDownloadPool;

	public static synchronized ThreadPoolProxy getDownloadPool() {
		if (mDownloadPool == null) {
			mDownloadPool = new ThreadPoolProxy(3);
		}
		return mDownloadPool;
	}

	public static class ThreadPoolProxy {
		private ThreadPoolExecutor mPool;

		private ThreadPoolProxy(int size) {
			mPool = new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		public void execute(Runnable task) {
			if (task != null) {
				mPool.execute(task);
			}
		}

		/**
		 * Takes a task out of the queue if it has not started yet; null does nothing.
		 */
		public void cancel(Runnable task) {
			if (task != null) {
				mPool.getQueue().remove(task);
			}
		}
	}
}
