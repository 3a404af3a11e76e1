/*
 * Club member list item. get_id forwards to getMemberId, and checked holds transient selection
 * state that starts false.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.ui.im.bean.GroupMemberBean;

/**
 * 社团成员列表项 (group/members)
 */
public class MemberBean extends GroupMemberBean {

	private transient boolean checked;

	public String get_id() {
		return getMemberId();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
