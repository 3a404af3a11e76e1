/*
 * A string-keyed map of task arguments; the task must cast each value back to its type.
 */
package com.nd.tq.association.ui.im.task;

import java.util.HashMap;

/**
 * Named parameters handed to a GenericTask.
 */
public class TaskParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
