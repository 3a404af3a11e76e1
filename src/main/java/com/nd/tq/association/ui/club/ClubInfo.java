/*
 * Club details that add to the list-item fields a school, labels, an introduction, counts of
 * activities, online activities and images, and the pending applicants. Every field is read-only
 * and filled from the parsed response.
 */
package com.nd.tq.association.ui.club;

import java.util.Map;

/**
 * 社团详情 (get_infomation 的 group 对象)
 */
public class ClubInfo extends ClubListBean {

	private static final long serialVersionUID = -7301960519438521873L;
	private String school;
	private String[] label;
	private String introduce;
	private int event_count;
	private int online_event_count;
	private int image_count;
	/** 申请加入的成员, 以成员id为键 */
	private Map<String, Object> apply_members;

	public String getSchool() {
		return school;
	}

	public String[] getLabel() {
		return label;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getEvent_count() {
		return event_count;
	}

	public int getOnline_event_count() {
		return online_event_count;
	}

	public int getImage_count() {
		return image_count;
	}

	public Map<String, Object> getApply_members() {
		return apply_members;
	}
}
