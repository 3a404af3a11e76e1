/*
 * Activity-list response with the same set of obj/act predicates as ActivityList. Callers pick
 * their branch by checking which fixed pair matches the reply's obj and act.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 文件               ：SearchActivityList.java
 *
 * 功能描述   ：活动列表返回对象
 */
public class SearchActivityList extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }

    public void setList(List<ActivityItem> list) {
        this.list = list;
    }
    
    /** 活动列表-接口返回 */
    public boolean isDefultList() {
        // Expects obj and act to be non-null, as the named praseJson guarantees. For example, obj
        // "person" with act "eventCreate_get" makes only isUserCretateList true.
        return obj.equals("event") && act.equals("list");
    }
    
    /** 活动搜索列表-接口返回 */
    public boolean isSearchList() {
        return obj.equals("event") && act.equals("search");
    }
    
    /** 俱乐部-接口返回 */
    public boolean isClubList() {
        return obj.equals("group") && act.equals("event_list");
    }
    
    /** 参加的活动-接口返回 */
    public boolean isUserList() {
        return obj.equals("person") && act.equals("event_join");
    }
    
    /** 自己发布的活动列表的-接口返回 */
    public boolean isUserCretateList() {
        return obj.equals("person") && act.equals("eventCreate_get");
    }
    
   /** 赞助列表 使用get*/
    public boolean isSponsorListByGet() {
        return obj.equals("sponsor") && act.equals("list");
    }
   
   /** 俱乐部的赞助列表-接口返回 */
    public boolean isApplySponsorListByClub() {
        // Matches obj "group" with act "sponsor_list", while isClubList uses the same obj with act
        // "event_list". The act value alone separates them.
        return obj.equals("group") && act.equals("sponsor_list");
    }

}
