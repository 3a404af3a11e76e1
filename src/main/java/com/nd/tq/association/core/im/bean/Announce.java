/*
 * A notice received by push or rebuilt from local storage. The JSON constructor maps push keys
 * onto fields, while the no-arg constructor and setters let it be rebuilt field by field.
 */
package com.nd.tq.association.core.im.bean;

import com.nd.tq.association.core.im.AnnounceHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通知（公告）。推送 announce/recive 带 sid、announce_alert、announce_titile、announce_body、
 * announce_person、announce_pic、announce_time（秒）与可选的 group_id；本地存于 as_announce。
 */
public class Announce implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id; the JSON constructor leaves it at 0.
	 */
	private int id;
	private String sid;
	private String title;
	private String body;
	private String person;
	private String pic;
	private int time;
	/**
	 * 0 by default, so a newly parsed notice starts unread.
	 */
	private int isRead;
	private String alert;
	private String groupId;

	public Announce() {
	}

	/** 解析推送的通知，新收到的通知为未读 */
	public Announce(JSONObject json) {
		sid = json.optString("sid");
		alert = json.optString(AnnounceHelper.AC_ALERT, null);
		// Falls back to the alert text when the push has no title key, so the title is null if
		// both are missing.
		title = json.optString("announce_titile", alert);
		body = json.optString("announce_body");
		person = json.optString("announce_person");
		pic = json.optString("announce_pic");
		// A missing time defaults to the current time in seconds; for example, 1,234,567 ms gives
		// 1,234.
		time = json.optInt("announce_time", (int) (System.currentTimeMillis() / 1000));
		// Null rather than empty when absent, so callers can test group_id with a null check.
		groupId = json.optString("group_id", null);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getAlert() {
		return alert;
	}

	public String getGroupId() {
		return groupId;
	}
}
