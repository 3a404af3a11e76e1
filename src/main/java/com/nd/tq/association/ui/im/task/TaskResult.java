/*
 * Outcome codes handed to TaskListener.onPostExecute along with the finished GenericTask.
 */
package com.nd.tq.association.ui.im.task;

public enum TaskResult {
    OK, FAILED, CANCELLED, IO_ERROR, AUTH_ERROR, IMAGEURL_ERROR, TICKET_AUTH_ERROR, No_RESULT, WAIT
}
