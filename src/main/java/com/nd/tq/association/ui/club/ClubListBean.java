/*
 * Read-only, Serializable summary of one club as shown in lists. ClubInfo and MyClubBean extend
 * it, so every field here is also part of those types.
 */
package com.nd.tq.association.ui.club;

import java.io.Serializable;

/**
 * 社团列表项
 */
public class ClubListBean implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible across builds with the same
	 * fields.
	 */
	private static final long serialVersionUID = 4120846675218536391L;
	private String _id;
	private String creatorId;
	private String image;
	private int member_count;
	private String slogan;
	private String title;
	private String schoolName;
	private String level;
	private String status;

	public String get_id() {
		return _id;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public String getImage() {
		return image;
	}

	public int getMember_count() {
		return member_count;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getTitle() {
		return title;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getLevel() {
		return level;
	}

	public String getStatus() {
		return status;
	}
}
