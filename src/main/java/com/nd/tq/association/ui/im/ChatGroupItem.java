/*
 * Holds one chat group entry that the group grid shows and that decides whether the user may open
 * the group's team session. It is a plain serializable bean with a getter and setter per field and
 * no checks of its own, so any field may be null or zero until it is set.
 */
package com.nd.tq.association.ui.im;

import java.io.Serializable;
import java.util.List;

public class ChatGroupItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _id;
	private String title;
	/**
	 * Compared in ChatGroupPager against System.currentTimeMillis() / 1000, so it is in seconds;
	 * game_end_time uses the same unit.
	 */
	private long game_start_time;
	private long game_end_time;
	private String game_level;
	/**
	 * Shown as-is under the group name in the grid cell, with no formatting.
	 */
	private String game_time_str;
	private String game_type;
	/**
	 * Turned into an image URL by ImgUrlUtil.getImgUrl for the cell's round head image.
	 */
	private String group_headFid;
	private String group_name;
	/**
	 * Checked with contains() against the full current user id, not the shortened login id, to
	 * decide membership.
	 */
	private List<String> game_member;
	/**
	 * Passed to SessionHelper.startTeamSession as the team to open.
	 */
	private String game_room_id;
	private long game_apply_time;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getGame_start_time() {
		return game_start_time;
	}
	public void setGame_start_time(long game_start_time) {
		this.game_start_time = game_start_time;
	}
	public long getGame_end_time() {
		return game_end_time;
	}
	public void setGame_end_time(long game_end_time) {
		this.game_end_time = game_end_time;
	}
	public String getGame_level() {
		return game_level;
	}
	public void setGame_level(String game_level) {
		this.game_level = game_level;
	}
	public String getGame_room_id() {
		return game_room_id;
	}
	public void setGame_room_id(String game_room_id) {
		this.game_room_id = game_room_id;
	}
	public String getGame_time_str() {
		return game_time_str;
	}
	public void setGame_time_str(String game_time_str) {
		this.game_time_str = game_time_str;
	}
	public String getGame_type() {
		return game_type;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public String getGroup_headFid() {
		return group_headFid;
	}
	public void setGroup_headFid(String group_headFid) {
		this.group_headFid = group_headFid;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public List<String> getGame_member() {
		return game_member;
	}
	/**
	 * Stores the given list reference, so later changes by the caller show through getGame_member.
	 */
	public void setGame_member(List<String> game_member) {
		this.game_member = game_member;
	}
	public long getGame_apply_time() {
		return game_apply_time;
	}
	public void setGame_apply_time(long game_apply_time) {
		this.game_apply_time = game_apply_time;
	}
}
