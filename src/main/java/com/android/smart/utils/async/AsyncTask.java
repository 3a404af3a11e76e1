/*
 * Runs a caller's work on a pooled worker thread and reports the outcome through a Handler. doTask
 * queues a task that calls onDoTask on the worker, then posts MSG_SUCCESS if it returns or
 * MSG_FAIL if it throws, with the callback as msg.obj. TaskHandler then calls onSuccess or onFail
 * on the thread whose Looper it was bound to, which is the thread that constructed this AsyncTask.
 */
package com.android.smart.utils.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**Runs tasks on a thread pool and reports the result through a handler.
 * 
 */
public class AsyncTask {

	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAIL = 2;
	private static final int MSG_DOING = 3;

	private static final int MAX_POOL_SIZE = 10;

	private ThreadPoolManager mPoolMgr;
	private TaskHandler mHandler;
	private static AsyncTask instance;

	/** return singleton instance
	 * 
	 * @return
	 * return singleton instance
	 */
	public static AsyncTask getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Holder defers creating the shared single-thread instance until getInstance first runs, and
	 * class initialization makes that happen once.
	 */
	private static class SingletonHolder {
    	public final static AsyncTask INSTANCE = new AsyncTask(1);
    }

	public AsyncTask(int poolSize) {
		if (mPoolMgr == null) {
			mPoolMgr = new ThreadPoolManager(ThreadPoolManager.TYPE_FIFO, poolSize);
		}
		if (mHandler == null) {
			mHandler = new TaskHandler();
		}
	}

	public static interface AsyncTaskCallback {

		public void onDoTask(Object obj);

		public void onFail();

		public void onSuccess();
	}

	private static class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// MSG_DOING and any unknown codes reach default and are dropped.
			AsyncTaskCallback callback = (AsyncTaskCallback) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if(callback != null) {
					callback.onSuccess();
				}
				break;
			case MSG_FAIL:
				if(callback != null) {
					callback.onFail();
				}
				break;
			default:
				break;
			}
		}
	}

	/** do task
	 * @param callback
	 * callback
	 * @param obj
	 */
	public void doTask(final AsyncTaskCallback callback, final Object obj) {
		mPoolMgr.start();
		mPoolMgr.addAsyncTask(new ThreadPoolTask() {

			@Override
			public void run() {
				Looper.prepare();
				try {
					// Any exception from onDoTask is caught here, so the caller learns of it
					// through onFail instead of losing it on the worker.
					callback.onDoTask(obj);
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(
								MSG_SUCCESS, callback);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mHandler != null) {
						Message msg = mHandler
								.obtainMessage(MSG_FAIL, callback);
						mHandler.sendMessage(msg);
					}
				}
				Looper.loop();
			}

		});
	}

	/**  finish threadpool
	 * 
	 */
	public static void clear() {
		if (instance != null) {
			instance.mHandler.removeMessages(MSG_DOING);
			instance.mHandler.removeMessages(MSG_SUCCESS);
			instance.mHandler.removeMessages(MSG_FAIL);
			instance.mPoolMgr.stop();
		}
		instance = null;
	}
}
