/*
 * Parsed response wrapping a list of club summaries, which stays null until parsing sets it.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 社团列表
 */
public class ClublistResponse extends BaseResponse {

	private static final long serialVersionUID = 6632157808153279604L;
	private List<ClubListBean> list;

	public List<ClubListBean> getList() {
		return list;
	}
}
