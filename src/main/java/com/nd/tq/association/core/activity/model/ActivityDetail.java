package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.BaseResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动详情返回对象（回复中的 event 节点）
 */
public class ActivityDetail extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String creatorId;
    private String title;
    private String describe;
    private long startTime;
    private long endTime;
    private String place;
    private ActType label;
    private String[] posterImage;
    private int apply_count;
    private int favour_count;
    private String status;
    private String sponsor_status;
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
    private int is_recommend;
    /** 已报名成员（部分） */
    private List<ActRegMember> applyList;

    public static ActivityDetail praseJson(JSONObject data) {
        return BaseResponse.praseJson(data, "event", ActivityDetail.class);
    }

    public String get_id() {
        return _id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPlace() {
        return place;
    }

    public ActType getLabel() {
        return label;
    }

    public String[] getImageList() {
        return posterImage;
    }

    public int getApply_count() {
        return apply_count;
    }

    public void setApply_count(int apply_count) {
        this.apply_count = apply_count;
    }

    public int getFavour_count() {
        return favour_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSponsor_status(String sponsor_status) {
        this.sponsor_status = sponsor_status;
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

    public boolean isChecking() {
        return ApiCode.ACT_STATUS_APPLY.equals(status);
    }

    public boolean isCheckingAndEnd() {
        return ApiCode.ACT_STATUS_APPLY_AND_END.equals(status);
    }

    public boolean isCheckPass() {
        return ApiCode.ACT_STATUS_PASS.equals(status);
    }

    public boolean isEnd() {
        return ApiCode.ACT_STATUS_END.equals(status);
    }

    /** 赞助申请中 */
    public boolean isAppySponsor() {
        return ApiCode.ACT_SPONSOR_STATUS_APPLY.equals(sponsor_status);
    }

    public boolean isGetSponsor() {
        return ApiCode.ACT_SPONSOR_STATUS_PASS.equals(sponsor_status);
    }

    public boolean isGetSponsorFail() {
        return ApiCode.ACT_SPONSOR_STATUS_FAIL.equals(sponsor_status);
    }
}
