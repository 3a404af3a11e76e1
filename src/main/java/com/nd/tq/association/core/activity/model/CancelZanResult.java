/*
 * Response whose two checks read only obj: "event" or "eventShow". act plays no part in telling
 * them apart.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：CancelZanResult.java
 */
public class CancelZanResult extends BaseResponse {
    
    private String success;
    
    public boolean isCancelZan() {
        // Expects obj to be non-null, as the named praseJson leaves it.
        return obj.equals("event");
    }
    
    public boolean isCancelZanShow() {
        return obj.equals("eventShow");
    }
    
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
    
}
