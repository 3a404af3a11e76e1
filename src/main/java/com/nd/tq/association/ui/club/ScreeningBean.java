/*
 * Serializable club filter that ClubScreeningActivity builds and passes in an Intent extra. level,
 * schoolid and labels use "-1" to mean no restriction.
 */
package com.nd.tq.association.ui.club;

import java.io.Serializable;

/**
 * 社团筛选条件, "-1" 表示全部
 */
public class ScreeningBean implements Serializable {

	private static final long serialVersionUID = -1905437196305844027L;
	private String level;
	/**
	 * ClubScreeningActivity never calls setKeyword, so a filter built there always has a null
	 * keyword.
	 */
	private String keyword;
	private String schoolid;
	private String[] labels;
	/** 只看已审核通过的社团 */
	private boolean checked;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
