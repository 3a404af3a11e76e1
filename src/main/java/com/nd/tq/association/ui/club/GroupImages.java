/*
 * Serializable data holder for one group image: its _id, memberPid, imageTitle and two long
 * values, et and ut, each with a plain getter and setter.
 */
package com.nd.tq.association.ui.club;

import java.io.Serializable;

public class GroupImages implements Serializable {

	/**
	 * A fixed value, so serialized instances still read back after the class changes.
	 */
	private static final long serialVersionUID = -3614380606587931141L;
	private String _id;
	private String memberPid;
	private long et;
	private long ut;
	
	private String imageTitle;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public long getEt() {
		return et;
	}
	public void setEt(long et) {
		this.et = et;
	}
	public String getImageTitle() {
		return imageTitle;
	}
	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}
	public String getMemberPid() {
		return memberPid;
	}
	public void setMemberPid(String memberPid) {
		this.memberPid = memberPid;
	}
	public long getUt() {
		return ut;
	}
	public void setUt(long ut) {
		this.ut = ut;
	}
}
