/*
 * Parsed response wrapping the club member list as MemberBean items, each of which carries its own
 * selection state.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 社团成员列表
 */
public class MemberResponse extends BaseResponse {

	private static final long serialVersionUID = -6870379212935720214L;
	private List<MemberBean> list;

	public List<MemberBean> getList() {
		return list;
	}
}
