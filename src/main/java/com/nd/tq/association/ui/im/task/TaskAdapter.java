/*
 * A TaskListener whose callbacks do nothing; getName gives the runtime class's simple name.
 */
package com.nd.tq.association.ui.im.task;

/**
 * TaskListener whose callbacks do nothing; override only the ones needed.
 */
public abstract class TaskAdapter implements TaskListener {

	public String getName() {
		return getClass().getSimpleName();
	}

	public void onPreExecute(GenericTask task) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}
}
