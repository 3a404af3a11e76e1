/*
 * Mutable holder for the create-club form: the creator id, name, level, logo, school id, slogan,
 * recommendation text and label codes. Nothing is checked here, and every field is null until its
 * setter runs.
 */
package com.nd.tq.association.ui.club;

/**
 * 创建社团的表单内容
 */
public class CreateClubBean {

	private String pid;
	private String title;
	private String level;
	private String logoImg;
	private String schoolid;
	private String sloganStr;
	private String recommendStr;
	/**
	 * The array passed to setLabelCode is stored as it is, so later changes to that array also
	 * show up here.
	 */
	private String[] labelCode;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSloganStr() {
		return sloganStr;
	}

	public void setSloganStr(String sloganStr) {
		this.sloganStr = sloganStr;
	}

	public String getRecommendStr() {
		return recommendStr;
	}

	public void setRecommendStr(String recommendStr) {
		this.recommendStr = recommendStr;
	}

	public String[] getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String[] labelCode) {
		this.labelCode = labelCode;
	}
}
