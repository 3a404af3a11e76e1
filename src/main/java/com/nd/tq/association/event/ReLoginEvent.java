/*
 * Event that carries a BaseEvent code and message, or neither.
 */
package com.nd.tq.association.event;

public class ReLoginEvent extends BaseEvent {
	public ReLoginEvent() {

	}

	public ReLoginEvent(int code, String msg) {
		super(code, msg);
	}
}
