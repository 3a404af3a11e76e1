/*
 * An activity as shown in lists: id, creator, text, time range, place, type label, posters,
 * counts, review and sponsorship status, sponsor name and amount, and owning club. The state
 * checks compare the status strings with ApiCode constants, so a null or unknown status makes
 * every such check false.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.BaseResponse;

/**
 * 活动列表项（活动详情 ActivityDetail 在其上加字段）
 */
public class ActivityItem extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String creatorId;
    private String title;
    private String describe;
    /** 开始、结束时间（毫秒） */
    private long startTime;
    /**
     * Uses the same unit as startTime.
     */
    private long endTime;
    private String place;
    private ActType label;
    /**
     * Poster image identifiers; ActivityDetail.getImageList returns this same array, not a copy.
     */
    private String[] posterImage;
    /**
     * Plain counters with setters, so a caller can adjust them in place without fetching the item
     * again.
     */
    private int apply_count;
    private int favour_count;
    /**
     * Review status string; the checks below compare it with ApiCode.ACT_STATUS_* constants.
     */
    private String status;
    /**
     * Sponsorship status string; it has a setter but no getter and is read only through the
     * sponsor checks.
     */
    private String sponsor_status;
    /** 赞助企业名称 */
    private String enterprise_name;
    /** 赞助金额 */
    private String amount;
    /** 所属社团 */
    private ActClubInfo own_group;

    public String get_id() {
        return _id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public ActType getLabel() {
        return label;
    }

    public void setLabel(ActType label) {
        this.label = label;
    }

    public String[] getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(String[] posterImage) {
        this.posterImage = posterImage;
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

    public void setFavour_count(int favour_count) {
        this.favour_count = favour_count;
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

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public String getAmount() {
        return amount;
    }

    public ActClubInfo getOwn_group() {
        return own_group;
    }

    /** 审核中 */
    public boolean isChecking() {
        // Calling equals on the constant keeps this false, rather than throwing, when status is
        // null.
        return ApiCode.ACT_STATUS_APPLY.equals(status);
    }

    /** 审核中且已结束 */
    public boolean isCheckingAndEnd() {
        // Separate from isChecking: each status value matches exactly one check, so an activity
        // still under review after it ends answers true here and false in isChecking.
        return ApiCode.ACT_STATUS_APPLY_AND_END.equals(status);
    }

    /** 审核通过（进行中） */
    public boolean isCheckPass() {
        return ApiCode.ACT_STATUS_PASS.equals(status);
    }

    /** 已结束 */
    public boolean isEnd() {
        return ApiCode.ACT_STATUS_END.equals(status);
    }

    /** 赞助申请中 */
    public boolean isAppySponsor() {
        // A null sponsor_status returns false from all three sponsor checks.
        return ApiCode.ACT_SPONSOR_STATUS_APPLY.equals(sponsor_status);
    }

    /** 已获得赞助 */
    public boolean isGetSponsor() {
        return ApiCode.ACT_SPONSOR_STATUS_PASS.equals(sponsor_status);
    }

    /**
     * The failure counterpart of isGetSponsor, matched on ApiCode.ACT_SPONSOR_STATUS_FAIL.
     */
    public boolean isGetSponsorFail() {
        return ApiCode.ACT_SPONSOR_STATUS_FAIL.equals(sponsor_status);
    }
}
