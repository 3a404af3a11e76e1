/*
 * Wraps a lazily created fixed-size executor of daemon threads whose queue order is FIFO or LIFO.
 * addAsyncTask starts the pool on demand, and stop discards it so a later task builds a fresh one.
 * All three methods synchronize on the instance.
 */
package com.android.smart.utils.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：type为TYPE_FIFO时先加入的任务先执行，TYPE_LIFO时后加入的先执行
 */
public class ThreadPoolManager {

	public static final int TYPE_FIFO = 0;
	public static final int TYPE_LIFO = 1;

	private final int type;
	private final int poolSize;
	private ThreadPoolExecutor executor;

	public ThreadPoolManager(int type, int poolSize) {
		this.type = type;
		// Zero or negative sizes become a single thread.
		this.poolSize = poolSize > 0 ? poolSize : 1;
	}

	public synchronized void start() {
		if (executor == null || executor.isShutdown()) {
			BlockingQueue<Runnable> queue = type == TYPE_LIFO ? new LinkedBlockingDeque<Runnable>() {
				@Override
				public boolean offer(Runnable r) {
					// The executor queues tasks through offer(), so pushing to the head makes the
					// newest waiting task the next one taken.
					return offerFirst(r);
				}
			} : new LinkedBlockingQueue<Runnable>();
			executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ThreadPoolManager");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public synchronized void addAsyncTask(ThreadPoolTask task) {
		start();
		executor.execute(task);
	}
}
