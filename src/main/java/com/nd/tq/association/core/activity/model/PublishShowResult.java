/*
 * Response carrying one ActivityDetail in eventShow beside the envelope fields. With no parser of
 * its own, it is built by the BaseResponse praseJson variants.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：PublishShowResult.java
 */
public class PublishShowResult extends BaseResponse {
    
    ActivityDetail eventShow;

    public ActivityDetail getEventShow() {
        return eventShow;
    }

    public void setEventShow(ActivityDetail eventShow) {
        this.eventShow = eventShow;
    }

    
}
