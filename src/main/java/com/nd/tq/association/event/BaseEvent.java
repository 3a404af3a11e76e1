/*
 * Base event for the message bus. It carries a numeric code and a message, and any code other than
 * 0 counts as an error.
 */
package com.nd.tq.association.event;

import java.io.Serializable;

/**
 * 消息总线事件基类：code为0表示成功，否则msg为错误提示
 */
public class BaseEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int code;
	protected String msg;

	public BaseEvent() {
	}

	public BaseEvent(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Only code 0 counts as success. Codes such as -1 or 500 are both errors.
	 */
	public boolean isError() {
		return code != 0;
	}
}
