/*
 * Bus event that reports a logout result through BaseEvent's code and message.
 */
package com.nd.tq.association.event;

public class LogoutEvent extends BaseEvent {

	public LogoutEvent(int code, String msg) {
		super(code, msg);
	}

}
