/*
 * Event wrapping a chat record, with a state code that defaults to -1 (sent or received) and a
 * server status string that stays null until set.
 */
package com.nd.tq.association.core.im.event;

import com.nd.tq.association.core.im.bean.ChatRecord;

/**
 * 即时通讯消息事件。state: -1 收到或发送的消息, 0 已读, 1 新存储的消息, 2 已在聊天界面显示,
 * 3 会话被删除, 101 清空聊天记录; status 为服务器返回的发送状态（"Failed" 表示发送失败）。
 */
public class ChatEvent {

	private ChatRecord message;
	private int state = -1;
	private String status;

	public ChatEvent(ChatRecord message) {
		this.message = message;
	}

	public ChatRecord getMessage() {
		return message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
