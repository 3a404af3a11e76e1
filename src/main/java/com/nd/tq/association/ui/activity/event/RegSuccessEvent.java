/*
 * Immutable event carrying the id of the activity the user registered for.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动报名成功事件
 */
public class RegSuccessEvent {

    private String id;

    public RegSuccessEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
