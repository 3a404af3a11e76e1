/*
 * Club leader. get_id returns getMemberId, so callers can use the same id accessor they use on the
 * other beans.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.ui.im.bean.GroupMemberBean;

/**
 * 社长
 */
public class Captain extends GroupMemberBean {

	private static final long serialVersionUID = 2978611383061522367L;

	public String get_id() {
		return getMemberId();
	}
}
