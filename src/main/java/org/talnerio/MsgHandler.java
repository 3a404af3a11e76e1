/*
 * Base class for message handlers that TalneRio dispatches to. Each instance holds the topics it
 * listens on and a priority, and subclasses implement received. Every constructor only fills the
 * topic list and sets the priority, which defaults to PRIORITY_MIDDLE.
 */
package org.talnerio;

import java.util.ArrayList;
import java.util.List;

abstract public class MsgHandler {
	
	public static final int PRIORITY_HIGH = 10000;
	public static final int PRIORITY_MIDDLE = 1000;
	public static final int PRIORITY_LOW = 100;
	

	private List<String> handleTopics = new ArrayList<String>();
	private int priority = PRIORITY_MIDDLE;
	
	public MsgHandler(String topic){
		priority = PRIORITY_MIDDLE;
		handleTopics.add(topic);
	}
	
	public MsgHandler(String topic, int priority){
		this.priority = priority;
		handleTopics.add(topic);
	}
	

	public MsgHandler(List<String> handleMessages) {
		this.priority = PRIORITY_MIDDLE;
		this.handleTopics.addAll(handleMessages);
	}
	
	public MsgHandler(List<String> handleTopics, int priority) {
		this.priority = priority;
		this.handleTopics.addAll(handleTopics);
	}
	
	public MsgHandler(String[] handleTopics) {
		this.priority = PRIORITY_MIDDLE;
		for (int i = 0; i < handleTopics.length; i++) {
			this.handleTopics.add(handleTopics[i]);
		}
	}
	
	public MsgHandler(String[] handleTopics, int priority) {
		this.priority = priority;
		for (int i = 0; i < handleTopics.length; i++) {
			this.handleTopics.add(handleTopics[i]);
		}
	}


	public int getPriority(){
		return priority;
	}
	
	public List<String> getHandleTopics(){
		return handleTopics;
	}

	/**
	 * Return true to stop dispatch, so lower-priority handlers under the same key are skipped. If
	 * a handler throws, the dispatcher logs the exception and moves on to the next handler.
	 */
	abstract public boolean received(String topic, byte[]  payload);
}
