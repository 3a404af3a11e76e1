/*
 * Activity-list response offering the same obj/act predicates as ActivityList, letting callers
 * tell which endpoint produced the list.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 文件               ：RecommonActivityList.java
 *
 * 功能描述   ：活动列表返回对象
 */
public class RecommonActivityList extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }

    public void setList(List<ActivityItem> list) {
        this.list = list;
    }
    
    public boolean isDefultList() {
        // Expects obj and act to be non-null. For example, obj "event" with act "list" makes
        // isDefultList true and isSearchList false.
        return obj.equals("event") && act.equals("list");
    }
    
    public boolean isSearchList() {
        return obj.equals("event") && act.equals("search");
    }
    
    public boolean isClubList() {
        return obj.equals("group") && act.equals("event_list");
    }
    
    public boolean isUserList() {
        return obj.equals("person") && act.equals("event_join");
    }
    
    public boolean isUserCretateList() {
        return obj.equals("person") && act.equals("eventCreate_get");
    }
    
    public boolean isSponsorListByGet() {
        // Differs from isDefultList only by obj, "sponsor" versus "event", since both use act
        // "list".
        return obj.equals("sponsor") && act.equals("list");
    }
    
    public boolean isApplySponsorListByClub() {
        return obj.equals("group") && act.equals("sponsor_list");
    }
}
