/*
 * Activity detail parsed from the event node of a reply. It extends the list item with the owning
 * club's id, creator, name and image, plus the club level, the current user's registration and
 * like flags, the recommend flag and some of the registered members.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.BaseResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动详情返回对象（回复中的 event 节点）：列表项的字段加社团与当前用户的信息
 */
public class ActivityDetail extends ActivityItem {

    private static final long serialVersionUID = 1L;

    /** online / offline */
    private String eventType;
    private String group_id;
    private String group_creatorId;
    private String group_name;
    private String group_image;
    /** 社团等级：school / official / 其它 */
    private String level;
    /** 当前用户是否已报名 */
    private boolean is_participate;
    /** 当前用户是否已赞 */
    private boolean is_favour;
    /**
     * Raw recommend code; read it through isRecommend rather than directly.
     */
    private int is_recommend;
    /** 已报名成员（部分） */
    private List<ActRegMember> applyList;

    public static ActivityDetail praseJson(JSONObject data) {
        return BaseResponse.praseJson(data, "event", ActivityDetail.class);
    }

    /**
     * An alias for the poster images inherited from ActivityItem.
     */
    public String[] getImageList() {
        return getPosterImage();
    }

    public String getEventType() {
        return eventType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_creatorId() {
        return group_creatorId;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_image() {
        return group_image;
    }

    public String getLevel() {
        return level;
    }

    public boolean isIs_participate() {
        return is_participate;
    }

    public boolean isIs_favour() {
        return is_favour;
    }

    public boolean isRecommend() {
        // Stored as the raw int and compared with ApiCode.ACT_RECOMMEND_SET, so any other value,
        // including the default 0, reads as not recommended.
        return is_recommend == ApiCode.ACT_RECOMMEND_SET;
    }

    public void setRecommend(int isRecommend) {
        this.is_recommend = isRecommend;
    }

    public List<ActRegMember> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<ActRegMember> applyList) {
        this.applyList = applyList;
    }
}
