/*
 * Data holder extending BaseResponse with five string fields, each exposed through a plain getter
 * and setter pair.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

public class ApplyClubResponse extends BaseResponse {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * editing accessors alone does not change it.
	 */
	private static final long serialVersionUID = -5978729235319582044L;
	private String _id;
	private String captainId;
	private String creatorId;
	private String et;
	private String level;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getCaptainId() {
		return captainId;
	}
	public void setCaptainId(String captainId) {
		this.captainId = captainId;
	}
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public String getEt() {
		return et;
	}
	public void setEt(String et) {
		this.et = et;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}

	
}
