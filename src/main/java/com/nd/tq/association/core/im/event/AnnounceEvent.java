/*
 * Event carrying a received notice; its notification id stays 0 until setId is called.
 */
package com.nd.tq.association.core.im.event;

import com.nd.tq.association.core.im.bean.Announce;

/**
 * 收到通知（announce/recive）的事件；id 为通知栏提醒的编号。
 */
public class AnnounceEvent {

	private Announce announce;
	private int id;

	public AnnounceEvent(Announce announce) {
		this.announce = announce;
	}

	public Announce getAnnounce() {
		return announce;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
