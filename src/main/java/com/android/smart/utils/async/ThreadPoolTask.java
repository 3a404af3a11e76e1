/*
 * Runnable base type for work handed to the thread pool manager.
 */
package com.android.smart.utils.async;

/**
 *  thread pool task
 *
 */
public abstract class ThreadPoolTask implements Runnable {

	@Override
	public abstract void run();

}
