/*
 * Response holding an ActivityDetail event and two boolean flags. Its own praseJson maps the whole
 * object, then rebuilds event with ActivityDetail.praseJson. Both flags start false and are set
 * only through their setters.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import org.json.JSONObject;

/**
 * 文件               ：PublishResult.java
 */
public class PublishResult extends BaseResponse {
    
    ActivityDetail event;
    
    
    /** 是否是发布成功 */
    private boolean isPublishResult = false;
    /** 是否是编辑成功  */
    private boolean isEditResult = false;
    
    public ActivityDetail getEvent() {
        return event;
    }

    public void setEvent(ActivityDetail event) {
        this.event = event;
    }

    public boolean isPublishResult() {
        return isPublishResult;
    }

    public void setPublishResult(boolean isPublishResult) {
        this.isPublishResult = isPublishResult;
    }

    public boolean isEditResult() {
        return isEditResult;
    }

    public void setEditResult(boolean isEditResult) {
        this.isEditResult = isEditResult;
    }

    /**
     * 返回data解析内容
     */
    public static PublishResult praseJson(JSONObject data) {
        // Uses the whole-object variant, so envelope fields are not copied separately. Null data
        // returns null here.
        PublishResult result = BaseResponse.praseJson(data, PublishResult.class);
        if (result == null) {
            return null;
        } else {
            // event is rebuilt from the full data object only when the first mapping produced one;
            // otherwise it stays null.
            if (result.getEvent() != null) {
                ActivityDetail activityDetail = ActivityDetail.praseJson(data);
                result.setEvent(activityDetail);
            }
        }
        return result;
    }
}
