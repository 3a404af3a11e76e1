/*
 * Response whose checks read only obj: isZan for "event", isZanShow for "eventShow". success keeps
 * the reply value as a String.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：ZanResult.java
 *
 * 功能描述   ：赞
 */
public class ZanResult extends BaseResponse {
    
    
    private String success;

    public boolean isZan() {
        // Expects obj to be non-null, as the named praseJson leaves it.
        return obj.equals("event");
    }
    
    public boolean isZanShow() {
        return obj.equals("eventShow");
    }
    
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
    
}
