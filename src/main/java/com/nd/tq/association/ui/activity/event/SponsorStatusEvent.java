package com.nd.tq.association.ui.activity.event;

/**
 * 活动赞助状态变更事件
 */
public class SponsorStatusEvent {

    private String id;
    private String status;

    public SponsorStatusEvent(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
