/*
 * Status change for an activity after review. The id and status are held by ActStatusEvent.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动审核后状态变更事件
 */
public class ActPassEvent extends ActStatusEvent {

    public ActPassEvent(String id, String status) {
        super(id, status);
    }
}
