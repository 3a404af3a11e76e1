/*
 * Turns a club-detail JSON reply into one object. praseJson takes the "group" object out of the
 * reply and maps it to ClubInfo, then reads that object's members, captain, events, online_events
 * and groupImages entries into the matching fields through Gson type tokens. The getters and
 * setters carry the parsed data to callers, and isPassed reports whether the club's status is the
 * running value.
 */
package com.nd.tq.association.ui.club;

import android.text.TextUtils;

import com.android.smart.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nd.tq.association.core.BaseResponse;
import com.nd.tq.association.core.activity.model.ActivityItem;

import java.util.List;

import org.json.JSONObject;

/**
 * 社团详情返回
 */
public class ClubInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -852076790516711183L;

	/**
	 * Each field is filled only by praseJson or a setter; a response built with new starts with
	 * all of them null.
	 */
	private ClubInfo clubInfo;
	private List<Members> members;
	private List<GroupImages> groupImages;
	private Captain captain;
	private List<ActivityItem> online_events;
	private List<ActivityItem> events;

	public ClubInfo getClubInfo() {
		return clubInfo;
	}

	public void setClubInfo(ClubInfo clubInfo) {
		this.clubInfo = clubInfo;
	}

	public List<Members> getMembers() {
		return members;
	}

	public void setMembers(List<Members> members) {
		this.members = members;
	}

	public List<GroupImages> getGroupImages() {
		return groupImages;
	}

	public void setGroupImages(List<GroupImages> groupImages) {
		this.groupImages = groupImages;
	}

	public Captain getCaptain() {
		return captain;
	}

	public void setCaptain(Captain captain) {
		this.captain = captain;
	}

	public List<ActivityItem> getOnline_events() {
		return online_events;
	}

	public void setOnline_events(List<ActivityItem> online_events) {
		this.online_events = online_events;
	}

	/**
	 * Each lookup re-serializes the group object with obj.toString() and queries it again, so
	 * every list and the captain are read from inside "group", not from the reply root. The
	 * anonymous TypeToken subclasses keep the generic element type, so Gson builds List<Members>,
	 * List<ActivityItem> and so on.
	 */
	public static ClubInfoResponse praseJson(JSONObject json) {
		JsonObject obj = JsonUtil.getRootJsonObject(json.toString(), "group");
		// 社团自己
		ClubInfo clubInfo = (ClubInfo) JsonUtil.toObjectByType(obj.toString(),
				ClubInfo.class);

		ClubInfoResponse response = new ClubInfoResponse();
		response.setClubInfo(clubInfo);
		// 成员
		JsonArray membersJsonArray = JsonUtil.getRootJsonArray(obj.toString(),
				"members");
		List<Members> members = JsonUtil.toList(
				new TypeToken<List<Members>>() {
				}, membersJsonArray.toString());

		response.setMembers(members);

		// 社长
		JsonObject captainJSONObject = JsonUtil.getRootJsonObject(
				obj.toString(), "captain");
		Captain captain = JsonUtil.toObject(captainJSONObject.toString(),
				Captain.class);
		response.setCaptain(captain);

		// 活动列表
		JsonArray eventsJsonArray = JsonUtil.getRootJsonArray(obj.toString(),
				"events");
		List<ActivityItem> events = JsonUtil.toList(
				new TypeToken<List<ActivityItem>>() {
				}, eventsJsonArray.toString());
		response.setEvents(events);
		// 线上活动列表
		JsonArray eventsOnlineJsonArray = JsonUtil.getRootJsonArray(
				obj.toString(), "online_events");
		List<ActivityItem> eventsOnline = JsonUtil.toList(
				new TypeToken<List<ActivityItem>>() {
				}, eventsOnlineJsonArray.toString());
		response.setOnline_events(eventsOnline);
		// grup图片列表
		JsonArray groupImagesJsonArray = JsonUtil.getRootJsonArray(
				obj.toString(), "groupImages");
		List<GroupImages> groupImages = JsonUtil.toList(
				new TypeToken<List<GroupImages>>() {
				}, groupImagesJsonArray.toString());

		response.setGroupImages(groupImages);
		return response;
	}

	public List<ActivityItem> getEvents() {
		return events;
	}

	public void setEvents(List<ActivityItem> events) {
		this.events = events;
	}

	/**
	 * True only when clubInfo exists and its status is exactly "runing", spelled as it stands
	 * here; any other status, or a missing one, gives false.
	 */
	public boolean isPassed() {
		return clubInfo != null
				&& !TextUtils.isEmpty(clubInfo.getStatus())
				&& "runing".equals(clubInfo.getStatus());
	}

}
