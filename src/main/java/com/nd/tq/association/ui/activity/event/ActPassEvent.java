package com.nd.tq.association.ui.activity.event;

/**
 * 活动审核后状态变更事件
 */
public class ActPassEvent {

    private String id;
    private String status;

    public ActPassEvent(String id, String status) {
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
