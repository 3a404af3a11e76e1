/*
 * Callbacks a GenericTask reports through: start, progress with any payload, cancellation, and
 * completion with a TaskResult; getName labels the listener.
 */
package com.nd.tq.association.ui.im.task;

public interface TaskListener {
    public String getName();

    public void onPreExecute(GenericTask task);

    public void onProgressUpdate(GenericTask task, Object param);

    public void onCancelled(GenericTask task);

    public void onPostExecute(GenericTask task, TaskResult result);
}
