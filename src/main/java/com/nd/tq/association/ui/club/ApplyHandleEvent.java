/*
 * Event sent after join requests have been handled. applyNum holds how many applicants were
 * processed and stays 0 until it is set.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.event.BaseEvent;

/**
 * 处理了入社申请, applyNum 为处理的人数
 */
public class ApplyHandleEvent extends BaseEvent {

	private static final long serialVersionUID = -2133573838217465502L;
	private int applyNum;

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
}
