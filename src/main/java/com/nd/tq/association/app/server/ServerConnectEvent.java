/*
 * Event posted when connecting ends: no arguments means success, a code and message mean failure.
 */
package com.nd.tq.association.app.server;

import com.nd.tq.association.event.BaseEvent;

/**
 * 服务器连接完成后的事件
 * <p>
 */
public class ServerConnectEvent extends BaseEvent {
	public ServerConnectEvent(){
		super();
	}
	
	public ServerConnectEvent(int code, String msg) {
		super(code, msg);
	}

}
