/*
 * Response holder that adds a list of ApplyListBean entries to BaseResponse; the list has no
 * default, so it is null unless assigned.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 俱乐部申请列表
 *
 */
public class ApplyListResponse extends BaseResponse{

	private static final long serialVersionUID = 5227032094325092695L;

	List<ApplyListBean> list;

	public List<ApplyListBean> getList() {
		return list;
	}

	public void setList(List<ApplyListBean> list) {
		this.list = list;
	}

	
}
