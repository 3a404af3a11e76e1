/*
 * Builds the personal-center reply from a JSON object that holds a "person" object. praseJson
 * converts that object to a PersonBean, then reads the create_groups and join_groups arrays,
 * school, events and online_events out of it, storing each on a new PersonResponse. The two group
 * arrays are merged into one club list. praseJson never sets joinGroups or onlineEventsCount, so
 * they stay null and 0 unless their setters are called. The other methods are plain accessors over
 * these fields.
 */
package com.nd.tq.association.core.user.model;

import com.android.smart.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nd.tq.association.core.BaseResponse;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.ui.club.ClubListBean;

import java.util.List;

import org.json.JSONObject;

/**
 * [我的个人中心 response]
 * 
 */
public class PersonResponse extends BaseResponse {

    private static final long serialVersionUID = -8206064965621968743L;

    private PersonBean pb;

    private School school;

    /**
     * Typed as Groups, unlike the ClubListBean list that praseJson fills, and left null by
     * praseJson.
     */
    private List<Groups> joinGroups;

    private List<ActivityItem> events;

    private List<ActivityItem> online_events;

    private int onlineEventsCount;
    
    /**
     * After praseJson, created clubs followed by joined clubs in a single list.
     */
    private List<ClubListBean> clubListBean;

    public PersonBean getPb() {
        return pb;
    }

    public void setPb(PersonBean pb) {
        this.pb = pb;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public List<Groups> getJoinGroups() {
        return joinGroups;
    }

    public void setJoinGroups(List<Groups> joinGroups) {
        this.joinGroups = joinGroups;
    }

    public List<ActivityItem> getOnline_events() {
        return online_events;
    }

    public void setOnline_events(List<ActivityItem> online_events) {
        this.online_events = online_events;
    }

    public int getOnlineEventsCount() {
        return onlineEventsCount;
    }

    public void setOnlineEventsCount(int onlineEventsCount) {
        this.onlineEventsCount = onlineEventsCount;
    }

    public static PersonResponse praseJson(JSONObject json) {
        // Every later lookup is given root's text, not json's, so each nested key is read from
        // inside the person object.
        JsonObject root = JsonUtil.getRootJsonObject(json.toString(), "person");
        // The whole person object is converted to PersonBean first; its nested parts are then read
        // again one by one below.
        PersonBean pb = JsonUtil.toObject(root.toString(), PersonBean.class);
        PersonResponse response = new PersonResponse();
        response.setPb(pb);
        JsonArray adminGroupsArray = JsonUtil.getRootJsonArray(root.toString(),
                "create_groups");
        List<ClubListBean> adminGroups = JsonUtil.toList(
                new TypeToken<List<ClubListBean>>() {}, adminGroupsArray.toString());
        JsonArray groupsArray = JsonUtil.getRootJsonArray(root.toString(), "join_groups");
        List<ClubListBean> joinGroups = JsonUtil.toList(new TypeToken<List<ClubListBean>>() {},
                groupsArray.toString());
        // Created groups come first, then joined ones; addAll does not remove duplicates, so a
        // club listed in both arrays appears twice. Example: 2 created and 3 joined give 5
        // entries, the created ones at indexes 0 and 1.
        adminGroups.addAll(joinGroups);
        // The merged list goes to clubListBean; the Groups-typed joinGroups field is not touched
        // here.
        response.setClubListBean(adminGroups);
        JsonObject schoolJsonObject = JsonUtil.getRootJsonObject(root.toString(), "school");
        School school = JsonUtil.toObject(schoolJsonObject.toString(), School.class);
        response.setSchool(school);
        JsonArray evnetsArray = JsonUtil.getRootJsonArray(root.toString(), "events");
        List<ActivityItem> events = JsonUtil.toList(new TypeToken<List<ActivityItem>>() {},
                evnetsArray.toString());
        response.setEvents(events);
        // Online events are kept in their own list, separate from events, and no count is derived
        // from them.
        JsonArray evnetsOnlineArray = JsonUtil.getRootJsonArray(root.toString(), "online_events");
        List<ActivityItem> eventsOnline = JsonUtil.toList(
                new TypeToken<List<ActivityItem>>() {}, evnetsOnlineArray.toString());
        response.setOnline_events(eventsOnline);
        return response;
    }

    public List<ActivityItem> getEvents() {
        return events;
    }

    public void setEvents(List<ActivityItem> events) {
        this.events = events;
    }

	public List<ClubListBean> getClubListBean() {
		return clubListBean;
	}

	public void setClubListBean(List<ClubListBean> clubListBean) {
		this.clubListBean = clubListBean;
	}

   

}
