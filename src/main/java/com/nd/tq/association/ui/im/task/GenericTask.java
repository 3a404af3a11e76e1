/*
 * Runs _doInBackground on the AsyncTask worker thread and forwards every other phase, on the UI
 * thread, to the listener if one is set. The listener has to be set before execute, or
 * onPreExecute is missed.
 */
package com.nd.tq.association.ui.im.task;

import android.os.AsyncTask;

/**
 * 后台任务：子类在 _doInBackground 中做事，各阶段转给 TaskListener。
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener;

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Only the first progress value is forwarded, and calls without values are dropped.
		if (mListener != null && values != null && values.length > 0) {
			mListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after a cancel, so the listener gets
		// exactly one of the two.
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}
}
