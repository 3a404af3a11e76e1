/*
 * Abstract base holding an activity id and its new status string. The constructor is protected, so
 * only subclasses such as ActPassEvent are ever created.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动某一状态变更事件的公共部分：活动id与新状态（本类不单独投递）
 */
public abstract class ActStatusEvent {

    private String id;
    private String status;

    protected ActStatusEvent(String id, String status) {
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
