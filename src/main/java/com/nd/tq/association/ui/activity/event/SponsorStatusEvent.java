/*
 * Sponsorship status change for an activity. The id and status are held by ActStatusEvent.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动赞助状态变更事件
 */
public class SponsorStatusEvent extends ActStatusEvent {

    public SponsorStatusEvent(String id, String status) {
        super(id, status);
    }
}
