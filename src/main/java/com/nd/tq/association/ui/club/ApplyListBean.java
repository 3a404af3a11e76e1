/*
 * A member who applied to join a club, with the reason given in the application.
 */
package com.nd.tq.association.ui.club;

/**
 * 申请加入社团的成员
 */
public class ApplyListBean extends Members {

	private static final long serialVersionUID = -4459071590622741906L;
	private String apply_reason;
	/**
	 * This field is transient, so the UI selection is never serialized and reads false after
	 * deserialization.
	 */
	private transient boolean checked;

	public String getApply_reason() {
		return apply_reason;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
