/*
 * Response holder adding an integer person_count to BaseResponse; ApplyReviewInfoActivity acts
 * only when it is above zero.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

/**
 * 批准\拒绝申请俱乐部
 *
 */
public class ApplyMemberResponse extends BaseResponse {

	private static final long serialVersionUID = -1098431254160388899L;

	private int person_count;

	public int getPerson_count() {
		return person_count;
	}

	public void setPerson_count(int person_count) {
		this.person_count = person_count;
	}
	
	
}
