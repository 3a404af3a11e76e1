/*
 * Immutable event carrying only the id of the activity that was deleted.
 */
package com.nd.tq.association.ui.activity.event;

/**
 * 活动删除事件
 */
public class ActDeleteEvent {

    private String id;

    public ActDeleteEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
