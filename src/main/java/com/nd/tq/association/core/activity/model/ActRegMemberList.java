/*
 * Response carrying a list of ActRegMember beside the envelope fields. The list is null until set.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

public class ActRegMemberList extends BaseResponse {
	
	private List<ActRegMember> list;

	public List<ActRegMember> getList() {
		return list;
	}

	public void setList(List<ActRegMember> list) {
		this.list = list;
	}

}
